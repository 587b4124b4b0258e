/*
 * Tests the chat screen and message pushes against the shared mock server. Covered cases: the
 * first page is requested with skip 0 and shown oldest first; a sent message is posted as a form
 * and appended; an EventBus message is appended; reaching the top asks for the next page with skip
 * 20. A message push shows the map's new-message mark, updates the notification to the latest
 * sender and opens the chat from the map.
 */
package cz.dalnodex.nailtime.activities;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cz.dalnodex.nailtime.R;
import cz.dalnodex.nailtime.classes.Message;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    /**
     * Builds a JSON page newest first, from m<from> downward, count items long. page(2, 2) gives
     * m2 then m1, the order the screen expects from the server.
     */
    private static String page(int from, int count) {
        StringBuilder page = new StringBuilder("{\"data\":[");
        for (int i = from; i > from - count; i--) {
            page.append(i < from ? "," : "").append("{\"body\":\"m").append(i).append("\"}");
        }
        return page.append("]}").toString();
    }

    /**
     * The list's items joined by spaces, top to bottom.
     */
    private static String shown(MessagesActivity chat) {
        ListView list = chat.findViewById(R.id.listViewMessages);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            shown.append(list.getItemAtPosition(i)).append(' ');
        }
        return shown.toString().trim();
    }

    @Test
    public void loadsSendsAndReceivesMessages() throws Exception {
        answers.put("GET /api/chat", json(page(2, 2)));
        MessagesActivity chat = start(MessagesActivity.class, new Intent().putExtra("clientId", "c1"));
        // The first request skips 0 because the adapter is still empty.
        assertEquals("user=c1&skip=0&limit=20", sent("/api/chat"));
        // The page m2, m1 shows as m1 m2 because each body is inserted at the top.
        await(() -> shown(chat).equals("m1 m2"));

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("On my way");
        ((ViewGroup) chat.findViewById(R.id.editTextMessage).getParent()).getChildAt(1).performClick();
        // The form fields as sent, with the spaces encoded as %20.
        assertEquals("receiver_id=c1&body=On%20my%20way", sent("POST /api/chat"));
        await(() -> shown(chat).equals("m1 m2 On my way"));

        Message incoming = new Message();
        incoming.setBody("Thanks");
        EventBus.getDefault().post(incoming);
        // No await is needed: the post comes from the main thread and the subscriber runs there in
        // MAIN mode, so it has run before post returns.
        assertEquals("m1 m2 On my way Thanks", shown(chat));
    }

    @Test
    public void reachingTheTopLoadsTheNextOlderPage() throws Exception {
        // A full page of 20, m40 down to m21, so paging is not yet finished.
        answers.put("GET /api/chat", json(page(40, 20)));
        MessagesActivity chat = start(MessagesActivity.class, new Intent().putExtra("clientId", "c1"));
        // m40 ends up at the bottom because it is the newest item and was inserted first.
        await(() -> shown(chat).endsWith("m40"));
        // The next reply has only 3 items, which also ends paging.
        answers.put("GET /api/chat", json(page(20, 3)));
        ((ListView) chat.findViewById(R.id.listViewMessages)).setSelection(0);
        await(() -> shown(chat).startsWith("m18 m19 m20 m21"));
        // Only two requests reach the server: the loading flag blocks duplicates while a page is
        // in flight, and the short page stops further ones.
        assertEquals(2, requests.size());
        // skip 20 is the adapter's count after the first page.
        assertEquals("user=c1&skip=20&limit=20", requests.get(1).getRequestUrl().query());
    }

    @Test
    public void messagePushMarksTheMapAndOpensChat() throws Exception {
        MapsActivity maps = map();
        push("type", "new_message", "sender", "c7", "body", "Hello");
        assertEquals(View.VISIBLE, maps.findViewById(R.id.imageViewNewMessage).getVisibility());
        // Both pushes use notification id 333, so the second replaces the first, as the c8 check
        // below shows.
        Notification notification = shadowOf(notifications()).getNotification(333);
        assertEquals("c7", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("clientId"));
        push("type", "new_message", "sender", "c8", "body", "Hi");
        notification = shadowOf(notifications()).getNotification(333);
        assertEquals("c8", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("clientId"));

        ((ViewGroup) maps.findViewById(R.id.imageViewNewMessage).getParent()).getChildAt(2).performClick();
        assertEquals(MessagesActivity.class.getName(), started().getComponent().getClassName());
        // Opening the chat hides the new-message mark again.
        assertEquals(View.GONE, maps.findViewById(R.id.imageViewNewMessage).getVisibility());
    }
}
