/*
 * Shows the chat with one client as a list of message bodies. It loads older pages from ApiClient
 * when the user scrolls to the top, appends a sent message once the server accepts it, and appends
 * every Message posted on the EventBus while the screen exists. clientId is chosen once in
 * onCreate and drives every request; the loading and allLoaded flags keep at most one page request
 * in flight and stop paging after a short page. Any 401 goes through logoutUser, which is static
 * and needs only a Context.
 */
package cz.dalnodex.nailtime.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cz.dalnodex.nailtime.R;
import cz.dalnodex.nailtime.activities.base.BaseActivity;
import cz.dalnodex.nailtime.api.ApiClient;
import cz.dalnodex.nailtime.classes.Message;
import cz.dalnodex.nailtime.classes.MessagesResponse;
import cz.dalnodex.nailtime.classes.Order;
import cz.dalnodex.nailtime.helpers.PreferencesManager;
import cz.dalnodex.nailtime.helpers.Utils;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat with one client: the client of the "order" extra, or the "clientId" extra of a message
 * notification.
 */
public class MessagesActivity extends BaseActivity {

    /**
     * Page size requested from the server; a reply shorter than this marks the history as fully
     * loaded.
     */
    private static final int PAGE_LIMIT = 20;

    /**
     * Set once in onCreate. If it is null the activity finishes before any view is set up or any
     * request is sent.
     */
    private String clientId;
    private ArrayAdapter<String> adapter;
    private EditText editTextMessage;
    /**
     * True while a page request is in flight, so repeated onScroll calls at the top do not send
     * duplicate requests.
     */
    private boolean loading;
    /**
     * Set once a page comes back with fewer than PAGE_LIMIT messages; from then on loadMessages
     * returns at once.
     */
    private boolean allLoaded;

    /**
     * Signs out on the server, then forgets the token and the cached user and opens the login
     * screen. The token is cleared only after the call, as the client reads it for the header.
     */
    public static void logoutUser(final Context context) {
        final PreferencesManager preferences = PreferencesManager.getInstance(context);
        // Both outcomes end the session, so a failed sign-out request still leaves the device
        // signed out.
        ApiClient.getClient().logout(preferences.getString(PreferencesManager.JWT_TOKEN)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                endSession(context, preferences);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                endSession(context, preferences);
            }
        });
    }

    private static void endSession(Context context, PreferencesManager preferences) {
        preferences.putString(PreferencesManager.JWT_TOKEN, null);
        preferences.putString(PreferencesManager.USER_DATA, null);
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity of the task, so Back cannot
        // return to a signed-in screen. NEW_TASK also lets a non-activity Context start the login
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        // When both extras are present, the order's client is used.
        Order order = (Order) getIntent().getSerializableExtra("order");
        clientId = order != null ? order.getClient() : getIntent().getStringExtra("clientId");
        // Neither extra named a client, so there is no conversation to show.
        if (clientId == null) {
            finish();
            return;
        }

        editTextMessage = findViewById(R.id.editTextMessage);
        ListView listViewMessages = findViewById(R.id.listViewMessages);
        // The adapter holds bodies as plain strings, and its count also serves as the skip offset
        // for the next page.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listViewMessages.setAdapter(adapter);
        // Older messages load when the top of the list is reached.
        listViewMessages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount > 0 stops an empty list, where firstVisibleItem is also 0, from
                // asking here. The first page comes from the explicit call at the end of onCreate.
                if (firstVisibleItem == 0 && totalItemCount > 0) {
                    loadMessages();
                }
            }
        });

        // Registered before the first load so that posted messages reach onNewMessageEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        loadMessages();
    }

    /**
     * Loads the next older page: skip counts every message the list already holds, sent and
     * received ones included, as the server holds them too.
     */
    private void loadMessages() {
        if (loading || allLoaded) {
            return;
        }
        // Offline, no request is sent and loading stays false, so the next scroll to the top tries
        // again.
        if (!Utils.isOnline(this)) {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        loading = true;
        // Example: after a first page of 20 the adapter holds 20 items, so the next request asks
        // for skip 20 and limit 20.
        ApiClient.getClient().getMessages(clientId, adapter.getCount(), PAGE_LIMIT).enqueue(new Callback<MessagesResponse>() {
            @Override
            public void onResponse(Call<MessagesResponse> call, Response<MessagesResponse> response) {
                // Cleared before the branches, so every outcome, a 401 included, allows a later
                // request.
                loading = false;
                if (response.code() == 401) {
                    // A 401 means the stored token is no longer accepted, so the session is ended.
                    MessagesActivity.logoutUser(MessagesActivity.this);
                } else if (response.isSuccessful()) {
                    // Pages come newest first, so each message goes above those already shown.
                    List<Message> page = response.body().getMessages();
                    // Inserting each message at position 0 reverses the page. If the list shows
                    // m21 to m40 and the reply is m20, m19, m18, the list becomes m18 m19 m20 m21
                    // and onward.
                    for (Message message : page) {
                        adapter.insert(message.getBody(), 0);
                    }
                    // Example: a reply of 3 with PAGE_LIMIT 20 sets allLoaded. A full reply of 20
                    // leaves it false, so one more request may come back empty.
                    allLoaded = page.size() < PAGE_LIMIT;
                }
            }

            @Override
            public void onFailure(Call<MessagesResponse> call, Throwable t) {
                // Reset so that a later scroll can retry.
                loading = false;
                Toast.makeText(MessagesActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onSendClick(View view) {
        // Trimmed, so input made only of whitespace is not sent.
        final String body = editTextMessage.getText().toString().trim();
        if (body.isEmpty()) {
            return;
        }
        if (!Utils.isOnline(this)) {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            return;
        }

        // The text field keeps its content until the server accepts the message, so a failed send
        // can be repeated.
        ApiClient.getClient().sendMessage(clientId, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 401) {
                    MessagesActivity.logoutUser(MessagesActivity.this);
                } else if (response.isSuccessful()) {
                    // Appended at the bottom as the newest message, and the field is cleared only
                    // on success. The added row also raises the skip used for the next page.
                    adapter.add(body);
                    editTextMessage.setText("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(MessagesActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * MAIN mode runs this on the main thread whatever thread posted, so the adapter may be touched
     * here. Every posted Message is appended, without checking its sender.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(Message message) {
        adapter.add(message.getBody());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops posts from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
