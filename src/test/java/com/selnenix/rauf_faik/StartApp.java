/*
 * Robolectric run that starts one activity and dumps what it shows. A short -Dactivity name is
 * resolved against the package; the activity runs through setup, is made visible and the main
 * looper is idled before the view tree is walked. Only the latest dialog is printed, and only
 * while showing. Native graphics mode lets the decor view draw into a real bitmap.
 */
package com.selnenix.rauf_faik;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: plays the host's part and starts the manifest's launcher activity,
 * or the one named by -Dactivity, prints the texts on screen and saves the window to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Application application = RuntimeEnvironment.getApplication();
        // A device without the advertising-id service that the Facebook SDK asks for.
        shadowOf(application).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");

        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        String name = System.getProperty("activity", launcher.getComponent().getClassName());
        // A name without a dot gets the package prefix, so SplashActivity becomes
        // com.selnenix.rauf_faik.SplashActivity; asSubclass throws for a class that is not an
        // Activity.
        Class<? extends Activity> activityClass = Class.forName(name.contains(".") ? name : application.getPackageName() + "." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass).setup().visible().get();
        // Runs posted work, such as a dialog shown after start-up, before anything is printed.
        shadowOf(activity.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if(dialog != null && dialog.isShowing())
        {
            print(dialog.getWindow().getDecorView());
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws.
        try(FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view)
    {
        // A hidden or gone view is skipped with all its children.
        if(view.getVisibility() != View.VISIBLE)
        {
            return;
        }

        // A TextView with text prints only its text, even when clickable; an empty one falls
        // through to the clickable check.
        if(view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(((TextView) view).getText());
        }
        else if(view.isClickable() && view.getId() > 0)
        {
            // Positive ids exclude NO_ID; a clickable button with id ibStart prints as [ibStart].
            System.out.println("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }

        if(view instanceof ViewGroup)
        {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
