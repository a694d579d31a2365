// Stand-in for the consent library's type of the same name, which no registry serves here.
package com.google.ads.consent;

public abstract class ConsentFormListener
{
    public void onConsentFormLoaded()
    {
    }

    public void onConsentFormError(String errorDescription)
    {
    }

    public void onConsentFormOpened()
    {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
    {
    }
}
