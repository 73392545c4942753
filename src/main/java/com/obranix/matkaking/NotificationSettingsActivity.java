/*
 * Shows and edits per-topic push notification preferences, storing one SharedPreferences boolean
 * per topic plus a master flag. Each change is mirrored into Firebase Cloud Messaging topic
 * subscriptions or, for the personal row, TopicManager calls that take the session token. onCreate
 * and onResume both run checkNotificationPermission, which reads the system notification state
 * into the status card and master switch, and then loadNotificationSettings, which rebuilds the
 * shared item list from prefs. Flipping the master switch saves and subscribes or unsubscribes
 * every row that differs, while a single row goes through saveNotificationSetting. Firebase
 * failures arrive asynchronously and roll both the row and its pref back.
 */
package com.obranix.matkaking;

import a.b.c.TopicManager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class NotificationSettingsActivity extends AppCompatActivity {

    private static final String TAG = "NotificationSettings";
    /**
     * Preferences file holding the master flag and one boolean per topic key (result, starline,
     * delhi, chat_admin, all, user_topic); a missing key reads as true everywhere in this class.
     */
    private static final String PREFS_NAME = "notification_prefs";
    private static final String KEY_MASTER_NOTIFICATION = "master_notification_enabled";

    // Views
    private ImageView backButton;
    private Switch masterSwitch;
    private RecyclerView notificationRecycler;
    private CardView statusCard;
    private ImageView statusIcon;
    private TextView statusText;

    // Bottom Navigation
    private View navMyBid;
    private View navFund;
    private View navPassbook;
    private View navHome;
    private View navChart;

    // Data
    private SharedPreferences prefs;
    private TopicManager topicManager;
    /**
     * This is the same list object the adapter reads, so every edit to it must be followed by a
     * notify call before rows update.
     */
    private List<NotificationItem> notificationList;
    private NotificationAdapter notificationAdapter;

    @Override
    public void attachBaseContext(Context newBase) {
        Context context = LocaleHelper.setLocale(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        // Order matters: initializeViews sets the views and prefs that later steps read, and
        // setupNotificationData creates the list and adapter before loadNotificationSettings fills
        // them.
        initializeViews();
        setupNotificationData();
        setClickListeners();
        setupBottomNavigation();
        checkNotificationPermission();
        loadNotificationSettings();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        masterSwitch = findViewById(R.id.master_switch);
        notificationRecycler = findViewById(R.id.notification_recycler);
        statusCard = findViewById(R.id.status_card);
        statusIcon = findViewById(R.id.status_icon);
        statusText = findViewById(R.id.status_text);

        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Used only for the personal row, through subscribe and unsubscribe with the session
        // token.
        topicManager = new TopicManager(this);
    }

    private void setupNotificationData() {
        notificationList = new ArrayList<>();

        // RecyclerView Setup
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        notificationRecycler.setLayoutManager(layoutManager);
        notificationAdapter = new NotificationAdapter(notificationList);
        notificationRecycler.setAdapter(notificationAdapter);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(v -> goBackToHome());

        // Master switch listener
        masterSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onMasterSwitchChanged(buttonView, isChecked);
        });
    }

    private void setupBottomNavigation() {
        navMyBid = findViewById(R.id.nav_my_bid);
        navFund = findViewById(R.id.nav_fund);
        navPassbook = findViewById(R.id.nav_passbook);
        navHome = findViewById(R.id.nav_home);
        navChart = findViewById(R.id.nav_chart);

        // Each nav view is looked up optionally; any that the layout lacks is skipped instead of
        // wired.
        if (navMyBid != null) {
            navMyBid.setOnClickListener(v -> openMyBids());
        }

        if (navFund != null) {
            navFund.setOnClickListener(v -> openFunds());
        }

        if (navPassbook != null) {
            navPassbook.setOnClickListener(v -> openPassbook());
        }

        if (navHome != null) {
            navHome.setOnClickListener(v -> openHome());
        }

        if (navChart != null) {
            navChart.setOnClickListener(v -> openMarketChart());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking on resume picks up changes made in system settings while the user was away,
        // and rebuilds rows from prefs.
        checkNotificationPermission();
        loadNotificationSettings();
    }

    // Check if notifications are enabled at system level
    private void checkNotificationPermission() {
        boolean systemNotificationsEnabled = false;

        // Both branches ask whether the app may post notifications at all; they differ only in the
        // API used and in the disabled message string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ - use NotificationManager
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            systemNotificationsEnabled = notificationManager.areNotificationsEnabled();

            if (!systemNotificationsEnabled) {
                statusText.setText(getString(R.string.notifications_disabled_system_settings));
                statusIcon.setImageResource(android.R.drawable.ic_dialog_alert);
                statusIcon.setColorFilter(Color.RED);
            } else {
                statusText.setText(getString(R.string.notifications_enabled_ready));
                statusIcon.setImageResource(android.R.drawable.ic_dialog_info);
                // An opaque ARGB colour marks the ready state, set against Color.RED for the
                // disabled state.
                statusIcon.setColorFilter(0xFF4CAF50);
            }
        } else {
            // Below Android 13 - use NotificationManagerCompat
            systemNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

            if (!systemNotificationsEnabled) {
                statusText.setText(getString(R.string.notifications_disabled_system));
                statusIcon.setImageResource(android.R.drawable.ic_dialog_alert);
                statusIcon.setColorFilter(Color.RED);
            } else {
                statusText.setText(getString(R.string.notifications_enabled_ready));
                statusIcon.setImageResource(android.R.drawable.ic_dialog_info);
                statusIcon.setColorFilter(0xFF4CAF50);
            }
        }

        // Show status card
        statusCard.setVisibility(View.VISIBLE);

        // Update master switch state based on both system and app settings
        boolean appNotificationsEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true);
        boolean shouldEnableMaster = appNotificationsEnabled && systemNotificationsEnabled;

        // Set the master switch state
        masterSwitch.setOnCheckedChangeListener(null); // Temporarily remove listener
        // With the listener detached, this programmatic change never reaches
        // onMasterSwitchChanged, so a system-level block never saves false or unsubscribes any
        // topic.
        masterSwitch.setChecked(shouldEnableMaster);
        // A disabled switch keeps the user from turning topics on while the system would block
        // them anyway.
        masterSwitch.setEnabled(systemNotificationsEnabled); // Disable switch if system notifications are off

        // Re-add the listener
        masterSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onMasterSwitchChanged(buttonView, isChecked);
        });

        // If system notifications are disabled, disable all individual toggles
        if (!systemNotificationsEnabled) {
            // Only the displayed state changes: each topic's preference keeps the user's choice,
            // which loadNotificationSettings shows again.
            updateAllNotificationToggles(false);
        }
    }

    /**
     * Clears before adding, so repeated calls from onResume never duplicate rows. Each row shows
     * its topic pref ANDed with the master flag: with master off, every row is shown off whatever
     * its own pref holds.
     */
    private void loadNotificationSettings() {
        notificationList.clear();

        // Get master toggle state
        boolean masterEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true);

        // Add notification items
        notificationList.add(new NotificationItem(
                getString(R.string.result_notifications),
                getString(R.string.result_notifications_description),
                R.drawable.ic_notifications,
                "result",
                prefs.getBoolean("result", true) && masterEnabled
        ));

        notificationList.add(new NotificationItem(
                getString(R.string.starline_notifications),
                getString(R.string.starline_notifications_description),
                R.drawable.ic_star,
                "starline",
                prefs.getBoolean("starline", true) && masterEnabled
        ));

        notificationList.add(new NotificationItem(
                getString(R.string.delhi_notifications),
                getString(R.string.delhi_notifications_description),
                R.drawable.ic_trophy,
                "delhi",
                prefs.getBoolean("delhi", true) && masterEnabled
        ));

        notificationList.add(new NotificationItem(
                getString(R.string.chat_admin_notifications),
                getString(R.string.chat_admin_notifications_description),
                R.drawable.ic_notifications,
                "chat_admin",
                prefs.getBoolean("chat_admin", true) && masterEnabled
        ));

        notificationList.add(new NotificationItem(
                getString(R.string.all_notifications),
                getString(R.string.all_notifications_description),
                R.drawable.ic_notifications,
                "all",
                prefs.getBoolean("all", true) && masterEnabled
        ));

        // Add user-specific topic
        AuthManager authManager = AuthManager.getInstance(this);
        // The personal row appears only for a logged-in user with a non-empty session token, the
        // same conditions handleUserTopicSubscription needs before calling TopicManager.
        if (authManager.isLoggedIn()) {
            String sessionToken = authManager.getSessionToken();
            if (sessionToken != null && !sessionToken.isEmpty()) {
                notificationList.add(new NotificationItem(
                        getString(R.string.personal_notifications),
                        getString(R.string.personal_notifications_description),
                        R.drawable.ic_notifications,
                        "user_topic", // Store topic type
                        prefs.getBoolean("user_topic", true) && masterEnabled
                ));
            }
        }

        // The whole list was rebuilt, so a full refresh is used rather than per-item
        // notifications.
        notificationAdapter.notifyDataSetChanged();
    }

    // Master switch change handler

    private void onMasterSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Save master notification setting
        saveMasterNotificationSetting(isChecked);

        // Update all notification items
        updateAllNotificationToggles(isChecked);
    }

    /**
     * Saves the master flag first, then pushes the change to each row whose state differs.
     */
    private void saveMasterNotificationSetting(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_MASTER_NOTIFICATION, enabled);
        editor.apply();

        // If enabled, subscribe to all topics
        if (enabled) {
            enableAllNotifications();
        } else {
            // If disabled, unsubscribe from all topics
            disableAllNotifications();
        }
    }

    /**
     * Only rows currently off are touched, so each one changed gets a single pref write and a
     * single subscribe. For example, with result on and starline off, only starline is written and
     * subscribed.
     */
    private void enableAllNotifications() {
        for (NotificationItem item : notificationList) {
            if (!item.enabled) {
                item.enabled = true;

                // Save individual topic preference
                SharedPreferences.Editor editor = prefs.edit();
                // The topic string doubles as the pref key, so a row and its saved state share one
                // identifier.
                editor.putBoolean(item.topic, true);
                editor.apply();

                // Handle subscriptions
                if (item.topic.equals("user_topic")) {
                    // User-specific topic
                    handleUserTopicSubscription(true);
                } else {
                    // Broadcast topic
                    subscribeToTopic(item.topic);
                }
            }
        }
        notificationAdapter.notifyDataSetChanged();
        // The toast appears even when no row needed changing.
        showToast(getString(R.string.all_notifications_enabled));
    }

    private void disableAllNotifications() {
        for (NotificationItem item : notificationList) {
            // Mirror of enableAllNotifications: only rows currently on are written false and
            // unsubscribed.
            if (item.enabled) {
                item.enabled = false;

                // Save individual topic preference
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(item.topic, false);
                editor.apply();

                // Handle unsubscriptions
                if (item.topic.equals("user_topic")) {
                    // User-specific topic
                    handleUserTopicSubscription(false);
                } else {
                    // Broadcast topic
                    unsubscribeFromTopic(item.topic);
                }
            }
        }
        notificationAdapter.notifyDataSetChanged();
        showToast(getString(R.string.all_notifications_disabled));
    }

    /**
     * Sets the displayed state of every item without touching its pref or any subscription; the
     * master switch's enableAll/disableAllNotifications have saved the prefs they change already.
     */
    private void updateAllNotificationToggles(boolean enabled) {
        for (NotificationItem item : notificationList) {
            item.enabled = enabled;
        }
        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * With the master flag off, this puts the item back as it was and returns before saving or
     * subscribing. The caller has already changed item.enabled.
     */
    private void saveNotificationSetting(String topic, boolean enabled) {
        // Check if master notifications are enabled
        boolean masterEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true);

        // Reached when a row is toggled while the saved master flag is off. !enabled is the value
        // from before the toggle, and revertNotificationSetting writes it to both the row and its
        // pref.
        if (!masterEnabled) {
            showToast(getString(R.string.please_enable_notifications_first));
            revertNotificationSetting(topic, !enabled);
            return;
        }

        // Save preference
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(topic, enabled);
        editor.apply();

        // Check topic type and handle subscription
        if (topic.equals("user_topic")) {
            // User-specific topic
            handleUserTopicSubscription(enabled);
        } else {
            // Broadcast topic
            handleBroadcastTopicSubscription(topic, enabled);
        }

        // Show feedback
        String message = enabled ?
                getString(R.string.notifications_enabled_for, getTopicDisplayName(topic)) :
                getString(R.string.notifications_disabled_for, getTopicDisplayName(topic));
        showToast(message);
    }

    /**
     * Does nothing when logged out or when the token is null or empty, so the pref can change with
     * no subscription call made.
     */
    private void handleUserTopicSubscription(boolean enabled) {
        AuthManager authManager = AuthManager.getInstance(this);

        if (authManager.isLoggedIn()) {
            String sessionToken = authManager.getSessionToken();

            if (sessionToken != null && !sessionToken.isEmpty()) {
                if (enabled) {
                    topicManager.subscribe(sessionToken);
                    Log.d(TAG, "Subscribed to user topic");
                } else {
                    topicManager.unsubscribe(sessionToken);
                    Log.d(TAG, "Unsubscribed from user topic");
                }
            }
        }
    }

    private void handleBroadcastTopicSubscription(String topic, boolean enabled) {
        if (enabled) {
            subscribeToTopic(topic);
        } else {
            unsubscribeFromTopic(topic);
        }
    }

    /**
     * The Firebase call returns at once, and its result arrives later on this listener after the
     * row is already shown as on.
     */
    private void subscribeToTopic(String topic) {
        // Subscribe to Firebase topic
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "Successfully subscribed to topic: " + topic);
                        } else {
                            Log.e(TAG, "Failed to subscribe to topic: " + topic, task.getException());
                            showToast(getString(R.string.failed_to_enable_notifications));
                            // Revert the toggle
                            revertNotificationSetting(topic, false);
                        }
                    }
                });
    }

    private void unsubscribeFromTopic(String topic) {
        // Unsubscribe from Firebase topic
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "Successfully unsubscribed from topic: " + topic);
                        } else {
                            Log.e(TAG, "Failed to unsubscribe from topic: " + topic, task.getException());
                            showToast(getString(R.string.failed_to_disable_notifications));
                            // Revert the toggle
                            revertNotificationSetting(topic, true);
                        }
                    }
                });
    }

    /**
     * Updates the first row whose topic matches and stops. If no row matches, for instance after
     * the list was rebuilt, the pref is still written.
     */
    private void revertNotificationSetting(String topic, boolean enabled) {
        // Find the item and revert its state
        for (NotificationItem item : notificationList) {
            if (item.topic.equals(topic)) {
                item.enabled = enabled;
                notificationAdapter.notifyDataSetChanged();
                break;
            }
        }

        // Revert preference
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(topic, enabled);
        editor.apply();
    }

    /**
     * Maps a topic key to its row title for toasts; an unknown key falls back to the generic
     * notifications string.
     */
    private String getTopicDisplayName(String topic) {
        switch (topic) {
            case "result":
                return getString(R.string.result_notifications);
            case "starline":
                return getString(R.string.starline_notifications);
            case "delhi":
                return getString(R.string.delhi_notifications);
            case "chat_admin":
                return getString(R.string.chat_admin_notifications);
            case "all":
                return getString(R.string.all_notifications);
            case "user_topic":
                return getString(R.string.personal_notifications);
            default:
                return getString(R.string.notifications);
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void goBackToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new one,
        // and finish() drops this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    // Navigation methods
    private void openMyBids() {
        // Same reorder-then-finish pattern as goBackToHome, which keeps tab screens from piling up
        // on the back stack.
        Intent intent = new Intent(this, MyBidsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openFunds() {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openPassbook() {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openMarketChart() {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Back acts like the home tab instead of popping the stack.
     */
    @Override
    public void onBackPressed() {
        // Navigation back to home
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    // RecyclerView Adapter
    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

        /**
         * Keeps the caller's list reference as given, so the activity's edits appear here after a
         * notify call.
         */
        public final List<NotificationItem> notificationItems;

        public NotificationAdapter(List<NotificationItem> items) {
            notificationItems = items;
        }

        @NonNull
        @Override
        public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_setting, parent, false);
            return new NotificationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
            NotificationItem item = notificationItems.get(position);
            holder.bind(item);

        }

        @Override
        public int getItemCount() {
            return notificationItems.size();
        }

        public class NotificationViewHolder extends RecyclerView.ViewHolder {

            public final ImageView icon;
            public final TextView title;
            public final TextView description;
            public final Switch toggle;

            public NotificationViewHolder(@NonNull View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.notification_icon);
                title = itemView.findViewById(R.id.notification_title);
                description = itemView.findViewById(R.id.notification_description);
                toggle = itemView.findViewById(R.id.notification_toggle);
            }


            /**
             * Rows are recycled, so the old listener is cleared before setChecked. Otherwise it
             * would fire for the previous item and save the new item's state under the wrong
             * topic.
             */
            public void bind(NotificationItem item) {
                icon.setImageResource(item.iconRes);
                title.setText(item.title);
                description.setText(item.description);

                // Remove the listener temporarily to avoid triggering events
                toggle.setOnCheckedChangeListener(null);
                // Set the checked state
                toggle.setChecked(item.enabled);
                toggle.setOnCheckedChangeListener((buttonView, isChecked) -> onToggled(item, buttonView, isChecked));

            }

            private void onToggled(NotificationItem item, CompoundButton buttonView, boolean isChecked) {
                // The equality check drops callbacks that report the state the item already holds.
                // The item is changed before saving because saveNotificationSetting may set it
                // back.
                if (item.enabled != isChecked) {
                    item.enabled = isChecked;
                    saveNotificationSetting(item.topic, isChecked);

                }
            }
        }
    }

    /**
     * Only enabled is mutable; topic serves as the pref key and, except for user_topic, as the
     * Firebase topic name.
     */
    public static class NotificationItem {
        public final String title;
        public final String description;
        public final int iconRes;
        public final String topic;
        public boolean enabled;

        public NotificationItem(String title, String description, int iconRes, String topic, boolean enabled) {
            this.title = title;
            this.description = description;
            this.iconRes = iconRes;
            this.topic = topic;
            this.enabled = enabled;
        }
    }
}
