/*
 * Shows a help-and-feedback list whose rows come entirely from HelpAndFeedBackPresenter. A tap
 * passes only the row's item type to the presenter, which then calls one of this view's methods to
 * open chat, a contact-us screen, the phone dialer or help-center sections. The up button goes
 * back only when the presenter's isClickProcess returns true.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.mvp.help_setting.HelpAndFeedBackPresenter;
import com.norlatra.mvp.help_setting.IHelpAndFeedBackPresenter;
import com.norlatra.mvp.help_setting.IHelpAndFeedBackView;

import java.util.ArrayList;
import java.util.Arrays;

import zendesk.answerbot.AnswerBotEngine;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.configurations.Configuration;
import zendesk.messaging.MessagingActivity;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;

public class HelpSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, IHelpAndFeedBackView {

    private IHelpAndFeedBackPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        mPresenter = new HelpAndFeedBackPresenter(this);
        initActivity();
    }

    private void initActivity() {
        CustomActionBar titleBar = findViewById(R.id.CustomActionBar);
        titleBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        titleBar.setTitle(R.string.zendesk_title);
        titleBar.setOnUpButtonClickListener(view -> onUpButtonClick(view));

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        SettingsListAdapter adapter = new SettingsListAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setMode(isDarkMode);
        // The row content is supplied by the presenter, not built in this activity.
        adapter.setListOfSettings(mPresenter.getListOfSettings());
        recyclerView.setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    public static void handleUpButtonClick(HelpSettingsActivity activity, View view) {

        activity.onUpButtonClick(view);
    }

    private void onUpButtonClick(View view) {
        // Back navigation is gated by the presenter; when isClickProcess returns false, the up
        // click does nothing.
        if (mPresenter.isClickProcess()) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem data) {
        // The SettingsItem itself is not passed on; the presenter decides the action from the item
        // type alone.
        mPresenter.handleOnClick(data.getItemType());
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem data) {}

    @Override
    public void startChatScreen() {
        // The chat configuration turns agent availability off. The messaging screen is then shown
        // with the answer-bot engine and the chat engine, in that order.
        ChatConfiguration chatConfiguration = ChatConfiguration.builder()
                .withAgentAvailabilityEnabled(false)
                .build();
        MessagingActivity.builder()
                .withEngines(AnswerBotEngine.engine(), ChatEngine.engine())
                .show(this, chatConfiguration);
    }

    @Override
    public void startContactUsScreen() {
        startActivity(BuildConstants.prepareContactUsIntent(this));
    }

    @Override
    public void startSupportCall() {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:5550100000"));
        startActivity(intent);
    }

    @Override
    public void startZenDescScreen(Long[] articleId) {
        // The given ids are passed as section ids to the help-center list. Both the list and the
        // article view hide their contact-us button.
        Configuration articleConfiguration = ViewArticleActivity.builder()
                .withContactUsButtonVisible(false)
                .config();
        HelpCenterActivity.builder()
                .withContactUsButtonVisible(false)
                .withArticlesForSectionIds(new ArrayList<>(Arrays.asList(articleId)))
                .show(this, articleConfiguration);
    }
}
