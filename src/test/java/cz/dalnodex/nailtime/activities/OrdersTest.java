/*
 * Robolectric tests of how MapsActivity handles one order, o1 at Dlouha 5, from offer to its end.
 * An order reaches the screen either from a push sent through push() or from GET
 * /api/manicures/orders, which mapWithOrder answers with ORDER in a given status: 1 leaves it
 * offered in a dialog, 2 restores it as active with the address and complete buttons. Tests then
 * press dialog or screen buttons, or push cancel, completion and availability messages, and check
 * the form bodies sent, markers, started intents, notifications by id and toasts. The @Before hook
 * makes the alert sound playable under ShadowMediaPlayer.
 */
package cz.dalnodex.nailtime.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import cz.dalnodex.nailtime.MyApp;
import cz.dalnodex.nailtime.R;
import cz.dalnodex.nailtime.classes.Order;
import cz.dalnodex.nailtime.helpers.AlarmSoundUtils;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTest {

    /**
     * The client sits 0.001 degrees of latitude north of the fix 50.0,14.0 used below; one degree
     * of latitude is about 111.2 km, so the gap is about 111 m, the distance the offer dialog must
     * show.
     */
    private static final String CLIENT_POINT = "{\"lat\":50.001,\"lng\":14.0}";
    /**
     * Left without status and closing brace, so each caller appends ",\"status\":N}" to finish the
     * object.
     */
    private static final String ORDER = "{\"id\":\"o1\",\"client_id\":\"c1\",\"address\":\"Dlouha 5\",\"location\":" + CLIENT_POINT;

    /**
     * Reads the android.text extra of the notification posted under the given id; an id with no
     * notification fails with a NullPointerException.
     */
    private String notificationText(int id) {
        return shadowOf(notifications()).getNotification(id).extras.getCharSequence("android.text").toString();
    }

    /** The map with an order restored from getOrders in the given status. */
    private MapsActivity mapWithOrder(int status) throws Exception {
        // The answer is {"data":[order]} with exactly one order in the requested status.
        answers.put("GET /api/manicures/orders", json("{\"data\":[" + ORDER + ",\"status\":" + status + "}]}"));
        MapsActivity maps = map();
        // Status 1 waits for the offer dialog; any other status waits for the address button,
        // which marks an active order.
        await(() -> status == 1 ? dialog() != null : maps.buttonAddress.getVisibility() == View.VISIBLE);
        return maps;
    }

    @Before
    public void alarmSound() {
        // The shadow player has no media for a data source unless it is registered, so the raw
        // alert URI gets a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://"
                + app.getPackageName() + "/" + R.raw.alert)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void orderPushRingsAndOffersWithDistance() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map();
        moveTo(50.0, 14.0);

        push("type", "order_created", "order_id", "o1", "client_id", "c1", "address", "Dlouha 5", "location", CLIENT_POINT);
        // Runs the tasks the push posted to the main thread, so the notification, sound and dialog
        // exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.novo_pedido), notificationText(555));
        // The private static mMediaPlayer is read through reflection; renaming that field breaks
        // this test.
        Field player = AlarmSoundUtils.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());
        // Address, a newline, then the distance in whole metres: 0.001 degrees of latitude gives
        // 111 m.
        assertEquals("Dlouha 5\n111 m from you", dialogMessage());
    }

    @Test
    public void acceptingMakesItActiveAndOpensChat() throws Exception {
        MapsActivity maps = mapWithOrder(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("accept=true", sent("/api/manicures/orders/o1/accept"));
        // Accepting also sends status=false, turning her availability off while the order is
        // active.
        assertEquals("status=false", sent("/api/users/status"));
        assertEquals(View.VISIBLE, maps.buttonOrderComplete.getVisibility());
        assertEquals(app.getString(R.string.client_is_waiting_for_you, "Dlouha 5"), maps.buttonAddress.getText().toString());
        // The first marker must stand on the client point, latitude 50.001.
        LatLng marker = googleMap(maps).getMarkers().get(0).getPosition();
        assertEquals(50.001, marker.latitude, 1e-9);
        Intent chat = started();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the whole order as a Serializable extra under "order".
        assertEquals("o1", ((Order) chat.getSerializableExtra("order")).getId());
    }

    @Test
    public void decliningTellsAvailabilityIsOff() throws Exception {
        MapsActivity maps = mapWithOrder(1);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("accept=false", sent("/api/manicures/orders/o1/accept"));
        // The notice follows the server's answer to the decline, so the test polls for it.
        await(() -> dialog() != null && app.getString(R.string.turning_availability_off).equals(dialogMessage()));
        assertEquals(View.GONE, maps.buttonAddress.getVisibility());
        assertTrue(googleMap(maps).getMarkers().isEmpty());
    }

    @Test
    public void offerWithoutClientPositionShowsAndLeadsToTheAddress() throws Exception {
        MapsActivity maps = map();
        push("type", "order_created", "order_id", "o1", "client_id", "c1", "address", "Dlouha 5");
        // With no client location in the push, the distance reads 0 m.
        assertEquals("Dlouha 5\n0 m from you", dialogMessage());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> maps.buttonAddress.getVisibility() == View.VISIBLE);
        // This first started() takes the chat opened by accepting, so the next one checks the
        // intent from the address click.
        started();
        maps.buttonAddress.performClick();
        // Without coordinates the route goes to the address, URL-encoded: the space in Dlouha 5
        // becomes %20.
        assertEquals("http://maps.google.com/maps?daddr=Dlouha%205", started().getDataString());
    }

    @Test
    public void offerBeforeTheMapIsReadyShows() throws Exception {
        // Only onCreate runs before the order is posted on the EventBus; the offer must still
        // appear once the activity is resumed.
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).create();
        EventBus.getDefault().post(MyApp.getGson().fromJson(ORDER + ",\"status\":1}", Order.class));
        controller.start().resume().visible();
        assertEquals("Dlouha 5\n0 m from you", dialogMessage());
        controller.pause().stop().destroy();
    }

    @Test
    public void failedAcceptSaysSoAndOffersAgain() throws Exception {
        // The server reads the accept request and then drops the connection, so the client gets a
        // network failure instead of an answer.
        answers.put("POST /api/manicures/orders/o1/accept", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        mapWithOrder(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        // After the failure the same offer is shown again, so she can retry.
        assertEquals("Dlouha 5\n0 m from you", dialogMessage());
    }

    @Test
    public void restoresAcceptedOrderAsActive() throws Exception {
        MapsActivity maps = mapWithOrder(2);
        assertEquals(View.VISIBLE, maps.buttonOrderComplete.getVisibility());
        // A restored accepted order goes straight to the active state, with no offer dialog.
        assertNull(dialog());
    }

    @Test
    public void addressButtonOpensDirections() throws Exception {
        MapsActivity maps = mapWithOrder(2);
        maps.buttonAddress.performClick();
        Intent directions = started();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // With coordinates, daddr is "lat,lng"; 14.0 keeps its decimal point as Java prints a
        // double.
        assertEquals("http://maps.google.com/maps?daddr=50.001,14.0", directions.getDataString());
    }

    @Test
    public void completingClearsOrderAndTurnsAvailabilityOn() throws Exception {
        MapsActivity maps = mapWithOrder(2);
        maps.buttonOrderComplete.performClick();
        assertNull(sent("GET /api/manicures/orders/o1/completion"));
        await(() -> maps.buttonAddress.getVisibility() == View.GONE);
        // Completing turns her availability back on with status=true.
        assertEquals("status=true", sent("/api/users/status"));
        assertEquals(app.getString(R.string.order_was_completed_from_your_side), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelPushClearsOrderAndTellsHer() throws Exception {
        MapsActivity maps = mapWithOrder(2);
        // Clearing the log lets the check below see only requests made after the push.
        requests.clear();
        push("type", "order_canceled", "order_id", "o1");
        // Each notification kind has its own id: 555 for a new order, 666 for a cancellation, 444
        // for availability changes.
        assertEquals(app.getString(R.string.order_cancelled), notificationText(666));
        assertEquals(View.GONE, maps.buttonAddress.getVisibility());
        assertEquals(app.getString(R.string.order_was_canceled_by_client), dialogMessage());
        // The cancel push is expected to make the screen fetch the user again; the returned body
        // is not compared.
        sent("/api/users/me");
    }

    @Test
    public void completedByClientPushClearsOrderAsDone() throws Exception {
        MapsActivity maps = mapWithOrder(2);
        push("type", "order_completed_client", "order_id", "o1");
        assertEquals(View.GONE, maps.buttonOrderComplete.getVisibility());
        assertEquals(app.getString(R.string.order_was_set_as_done), dialogMessage());
    }

    @Test
    public void officeChangingAvailabilityReloadsUser() throws Exception {
        map();
        requests.clear();
        // The status arrives as the string "false", as all push data values do here.
        push("type", "availability_changed", "status", "false");
        assertEquals(app.getString(R.string.turning_availability_off), notificationText(444));
        assertEquals(app.getString(R.string.turning_availability_off), dialogMessage());
        sent("/api/users/me");

        push("type", "availability_changed", "status", "true");
        assertEquals(app.getString(R.string.admin_change_availability_true), ShadowToast.getTextOfLatestToast());
        // The same id 444 is reused, so this notification replaces the earlier one.
        assertEquals(app.getString(R.string.admin_change_availability_true), notificationText(444));
    }
}
