// Stand-in for the consent library's type of the same name, which no registry serves here.
package com.google.ads.consent;

public enum ConsentStatus
{
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
