/*
 * Screen side of the about list; each method opens one destination screen.
 */
package com.norlatra.mvp.about;

public interface IAboutView {

    void startHelpScreen();

    void startFaqScreen();

    void startUserGuideScreen();

    void startPrivacyPolicyScreen();

    void startRateScreen();

    void startZenDescScreen(Long... sectionId);
}
