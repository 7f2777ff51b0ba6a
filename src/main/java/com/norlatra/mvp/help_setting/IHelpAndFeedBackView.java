/*
 * Screen actions that the help presenter triggers.
 */
package com.norlatra.mvp.help_setting;

public interface IHelpAndFeedBackView {
    void startZenDescScreen(Long... id);
    void startContactUsScreen();
    void startChatScreen();
    void startSupportCall();
}
