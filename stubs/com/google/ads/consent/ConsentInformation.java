// Stand-in for the consent library's type of the same name, which no registry serves here. The
// status is kept in SharedPreferences; with no location service, the request counts as in the EEA
// or unknown until a test sets otherwise.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation
{
    private static boolean requestLocationInEeaOrUnknown = true;
    private SharedPreferences preferences;

    private ConsentInformation(Context context)
    {
        preferences = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context)
    {
        return new ConsentInformation(context.getApplicationContext());
    }

    /**
     * A static flag, true by default; the library learns this from its consent-info update
     * request.
     */
    public boolean isRequestLocationInEeaOrUnknown()
    {
        return requestLocationInEeaOrUnknown;
    }

    public static void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown)
    {
        requestLocationInEeaOrUnknown = inEeaOrUnknown;
    }

    public ConsentStatus getConsentStatus()
    {
        return ConsentStatus.valueOf(preferences.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus)
    {
        preferences.edit().putString("consent_status", consentStatus.name()).apply();
    }
}
