// Stand-in for the consent library's type of the same name, which no registry serves here: a plain
// dialog with the privacy URL and one button per option the builder asked for.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm implements DialogInterface.OnClickListener
{
    private final Builder builder;

    private ConsentForm(Builder builder)
    {
        this.builder = builder;
    }

    /**
     * Reports loaded at once, on the caller's thread; the library loads its form asynchronously
     * and calls back later.
     */
    public void load()
    {
        builder.listener.onConsentFormLoaded();
    }

    public void show()
    {
        // A plain dialog with the URL as message, unlike the library, which shows a web form.
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context).setMessage(String.valueOf(builder.privacyUrl)).setCancelable(false);

        if(builder.personalized)
        {
            dialog.setPositiveButton("Personalized ads", this);
        }

        if(builder.nonPersonalized)
        {
            dialog.setNegativeButton("Non-personalized ads", this);
        }

        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ConsentStatus consentStatus = which == DialogInterface.BUTTON_POSITIVE ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;

        ConsentInformation.getInstance(builder.context).setConsentStatus(consentStatus);
        builder.listener.onConsentFormClosed(consentStatus, false);
    }

    public static class Builder
    {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl)
        {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption()
        {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption()
        {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build()
        {
            return new ConsentForm(this);
        }
    }
}
