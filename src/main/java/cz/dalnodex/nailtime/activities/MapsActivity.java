/*
 * Drives the main map screen for a logged-in user: her position, her availability toggle and any
 * client order, kept in step with the server. If no JWT is stored, onCreate sends her to login;
 * otherwise it binds views, registers for EventBus events and fetches orders to restore. Orders
 * from that fetch or from Order events pass through showOrderDialog. When accepted, an order
 * becomes mActiveOrder via setNewOrder and stays so until clearOrder. The map loads
 * asynchronously; onMapReady starts the location client, whose fixes feed mLastLocation and are
 * posted to the server.
 */
package cz.dalnodex.nailtime.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import cz.dalnodex.nailtime.MyApp;
import cz.dalnodex.nailtime.R;
import cz.dalnodex.nailtime.activities.base.BaseActivity;
import cz.dalnodex.nailtime.api.ApiClient;
import cz.dalnodex.nailtime.classes.Message;
import cz.dalnodex.nailtime.classes.Order;
import cz.dalnodex.nailtime.classes.OrdersResponse;
import cz.dalnodex.nailtime.classes.StandardResponse;
import cz.dalnodex.nailtime.classes.User;
import cz.dalnodex.nailtime.classes.UserLocation;
import cz.dalnodex.nailtime.classes.UserResponse;
import cz.dalnodex.nailtime.helpers.AlarmSoundUtils;
import cz.dalnodex.nailtime.helpers.PreferencesManager;
import cz.dalnodex.nailtime.helpers.Utils;
import cz.dalnodex.nailtime.receivers.AlarmManagerBroadcastReceiver;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapsActivity extends BaseActivity implements OnMapReadyCallback
        , GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Location update interval in milliseconds: 60 * 1000 = 60000, one minute, used for both the
     * normal and the fastest interval.
     */
    private final static int LOCATION_INTERVAL = 60 * 1000;
    GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix from onLocationChanged; null until the first one, which also triggers a zoom to
     * it.
     */
    Location mLastLocation;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;
    /**
     * Set by updateUserInfo from the server or from the cached JSON; while null, location fixes
     * are not posted.
     */
    private User user;
    /**
     * Null until onMapReady; the marker and zoom helpers either check it or are reached only after
     * it is set.
     */
    private GoogleMap mMap;
    private TextView textViewName;
    private CheckBox checkBoxAvailable;
    @BindView(R.id.buttonAddress)
    Button buttonAddress;
    /**
     * Single marker for the client of the current offer or order; replaced on each new one and
     * removed by clearOrder.
     */
    private Marker clientMarker;
    @BindView(R.id.buttonOrderComplete)
    View buttonOrderComplete;
    /**
     * The accepted order, or null. setNewOrder sets it and shows the address and completion
     * buttons; clearOrder hides them and resets it.
     */
    private Order mActiveOrder = null;
    /**
     * Last offer dialog shown by showOrderDialog, kept so hideNewOrderDialog can dismiss it.
     */
    private AlertDialog newOrderDialog;
    private ImageView imageViewNewMessage;
    /**
     * Top map padding in pixels, read in onCreate from a dimension resource and applied in
     * onMapReady.
     */
    private int mapPaddingTop;


    /**
     * Any Message event only reveals the new-message indicator; onMessagesClick hides it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(Message message) {
        imageViewNewMessage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without a stored JWT the screen sets no layout and goes straight to login, and nothing
        // below runs.
        if (TextUtils.isEmpty(PreferencesManager.getInstance(this).getString(PreferencesManager.JWT_TOKEN))) {
            openLoginPage();
            return;
        }

        mapPaddingTop = (int) getResources().getDimension(R.dimen.map_padding_top);

        setContentView(R.layout.activity_maps);
        ButterKnife.bind(this);

        // Sends the current Firebase instance token to the server; sendToken skips a null or empty
        // token.
        sendToken(FirebaseInstanceId.getInstance().getToken());

        textViewName = findViewById(R.id.textViewName);
        imageViewNewMessage = findViewById(R.id.imageViewNewMessage);
        checkBoxAvailable = findViewById(R.id.checkBoxAvailable);
        // A user tap sends the new checked state to the server. Elsewhere, setChecked followed by
        // callOnClick pushes a state through this same path.
        checkBoxAvailable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isOnline(MapsActivity.this)) {
                    Toast.makeText(MapsActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
                    return;
                }

                ApiClient.getClient().changeStatus(checkBoxAvailable.isChecked()).enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        // Shown as an error only when the code is not 401 and the call failed or
                        // its status is not OK, ignoring case; a 401 logs the user out instead.
                        if (response.code() != 401 && (!response.isSuccessful() || !response.body().getStatus().equalsIgnoreCase("OK"))) {
                            Toast.makeText(MapsActivity.this, "Error", Toast.LENGTH_LONG).show();
                        } else {
                            if (response.code() == 401) {
                                MessagesActivity.logoutUser(MapsActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        Toast.makeText(MapsActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // This fires on every checked change, including setChecked() from showUserInfo. It only
        // restyles the label and updates the app notification. The server is not told.
        checkBoxAvailable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String modifiedWord = isChecked ? getString(R.string.available) : getString(R.string.not_available);

                // The label is split at its first newline: for text "A\nBC" the index is 1, so
                // range 0 to 1 ("A") grows to 1.2 times and range 2 to 4 ("BC") shrinks to 0.7
                // times.
                int index = modifiedWord.indexOf("\n");

                SpannableString str = new SpannableString(modifiedWord);
                str.setSpan(new RelativeSizeSpan(1.2f), 0, index, 0);
                str.setSpan(new RelativeSizeSpan(0.7f), index + 1, modifiedWord.length(), 0);
                checkBoxAvailable.setText(str);

                Utils.updateAppNotification(MapsActivity.this, isChecked);
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously and then calls onMapReady on this activity.
        mapFragment.getMapAsync(this);

        AlarmManagerBroadcastReceiver.setAlarm(this);

        // Registers for the Order, User and Message events taken by the @Subscribe methods;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // restore a pending or active order
        ApiClient.getClient().getOrders().enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                if (response.isSuccessful()) {
                    // Only the first order with status 1 or 2 is acted on: 1 reopens the offer
                    // dialog, 2 restores it as the active order, and other statuses are passed
                    // over.
                    for (Order order : response.body().getOrders()) {
                        if (order.getStatus() == 1) {
                            showOrderDialog(order);
                            break;

                        } else if (order.getStatus() == 2) {
                            setNewOrder(order);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Makes the order active. It shows the address and completion buttons and places the client
     * marker if the map is ready. It then opens the messages screen with this order attached.
     */
    void setNewOrder(Order order) {
        mActiveOrder = order;
        buttonAddress.setText(getString(R.string.client_is_waiting_for_you, mActiveOrder.getAddress()));
        buttonAddress.setVisibility(View.VISIBLE);
        buttonOrderComplete.setVisibility(View.VISIBLE);

        addClientLocationToMap(mActiveOrder);

        Toast.makeText(MapsActivity.this, getString(R.string.client_is_waiting_for_you, order.getAddress()), Toast.LENGTH_LONG).show();
        onMessagesClick(null);
    }

    @OnClick(R.id.buttonAddress)
    public void onAddressClick(View v) {
        // Uses the client's coordinates as the directions destination, or her address when the
        // order has no location. This needs a non-null active order, which holds while the button
        // is visible.
        startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr="
                        + (mActiveOrder.getUserLocation() == null ? Uri.encode(mActiveOrder.getAddress())
                        : mActiveOrder.getUserLocation().getLat()
                        + "," + mActiveOrder.getUserLocation().getLng()))));
    }

    @OnClick(R.id.buttonOrderComplete)
    public void onOrderCompleteClick(View v) {
        // Needs an active order, which holds while this button is visible; the order is cleared
        // only after a successful response.
        ApiClient.getClient().orderComplete(mActiveOrder.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(MapsActivity.this, R.string.order_was_completed_from_your_side, Toast.LENGTH_LONG).show();
                    // setChecked only restyles the label; callOnClick then sends available to the
                    // server.
                    checkBoxAvailable.setChecked(true);
                    checkBoxAvailable.callOnClick();
                    clearOrder();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Needs mMap, which is set in onMapReady; before that nothing is drawn, and onMapReady adds the
     * active order's marker. An order without a location keeps any existing marker.
     */
    private void addClientLocationToMap(Order order) {
        UserLocation userLocation = order.getUserLocation();
        if (userLocation != null && mMap != null) {
            if (clientMarker != null) {
                clientMarker.remove();
            }
            clientMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(userLocation.getLat(), userLocation.getLng()))
                    .title(order.getAddress()));

            zoomToAllMarkers();
        }
    }

    /**
     * Fits the camera around the client marker and the user's own location, 25 pixels in from the
     * edges. From addClientLocationToMap the client marker is always set, so the bounds hold at
     * least one point, which LatLngBounds.Builder.build requires.
     */
    private void zoomToAllMarkers() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (clientMarker != null) {
            builder.include(clientMarker.getPosition());
        }

        // getMyLocation is null until the map has a fix; then only the client is framed.
        if (mMap.getMyLocation() != null) {
            builder.include(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()));
        }
        LatLngBounds bounds = builder.build();
        int padding = 25; // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        mMap.animateCamera(cu);
    }


    /**
     * Order events go through the same status dispatch as orders restored in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(final Order order) {
        showOrderDialog(order);
    }

    /**
     * Chooses by status. With -1 it clears the order, closes any open offer dialog and refreshes
     * user info. With 2 it only clears the order. Either case shows a non-cancelable notice. Any
     * other status marks the client on the map and shows an offer dialog with address and
     * distance, whose buttons call acceptOrder.
     */
    private void showOrderDialog(final Order order) {
        if (order.getStatus() == -1) {
            clearOrder();
            new AlertDialog.Builder(this).setTitle(R.string.order_was_canceled)
                    .setCancelable(false)
                    .setMessage(R.string.order_was_canceled_by_client)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            hideNewOrderDialog();
            updateUserInfo();
        } else if (order.getStatus() == 2) {
            clearOrder();
            new AlertDialog.Builder(this).setTitle(R.string.order_completed)
                    .setCancelable(false)
                    .setMessage(R.string.order_was_set_as_done)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            addClientLocationToMap(order);

            // The provider name is left empty; this Location is only a distance target and stays
            // unused without a client location.
            Location location = new Location("");
            if (order.getUserLocation() != null) {
                location.setLatitude(order.getUserLocation().getLat());
                location.setLongitude(order.getUserLocation().getLng());
            }

            // Stays 0 until the first location fix, or when the order has no location. Otherwise
            // it is rounded to whole meters, so 1234.6 becomes 1235.
            int meters = 0;
            if (mLastLocation != null && order.getUserLocation() != null) {
                meters = Math.round(mLastLocation.distanceTo(location));
            }

            String message = getString(R.string.new_order_desc, order.getAddress(), meters);

            // Not cancelable, so the offer closes only by accepting, declining or
            // hideNewOrderDialog.
            newOrderDialog = new AlertDialog.Builder(this).setTitle(R.string.novo_pedido)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(R.string.aceitar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            acceptOrder(true, order);
                        }
                    })
                    .setNegativeButton(R.string.recusar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            acceptOrder(false, order);
                        }
                    })
                    .show();
        }
    }


    /**
     * The reference is cleared only when the dialog was still showing; a dismissed one stays
     * referenced until the next offer replaces it.
     */
    void hideNewOrderDialog() {
        if (newOrderDialog != null && newOrderDialog.isShowing()) {
            newOrderDialog.dismiss();
            newOrderDialog = null;
        }
    }


    /**
     * Stops the alarm sound first, then reports the decision. Any response turns availability off
     * and sends that to the server via the checkbox click. Only an accepted, successful call makes
     * the order active; a decline or an error response clears it and shows the availability-off
     * notice.
     */
    private void acceptOrder(final boolean accept, final Order order) {
        AlarmSoundUtils.pauseAlarmSound();

        ApiClient.getClient().acceptOrder(order.getId(), accept)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        checkBoxAvailable.setChecked(false);
                        checkBoxAvailable.callOnClick();
                        if (accept && response.isSuccessful()) {
                            setNewOrder(order);
                        } else {
                            showDialogAvailabilityOff();
                            clearOrder();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Nothing reached the server, so the offer is shown again.
                        Toast.makeText(MapsActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                        showOrderDialog(order);
                    }
                });
    }

    /**
     * With no active order this only hides the buttons again, since the marker is checked for
     * null.
     */
    private void clearOrder() {
        buttonAddress.setVisibility(View.GONE);
        buttonOrderComplete.setVisibility(View.GONE);
        mActiveOrder = null;

        if (clientMarker != null) {
            clientMarker.remove();
            clientMarker = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes name and availability on every return to the screen.
        updateUserInfo();

        // Re-centres on the map's own fix once the map is ready; zoomToLocation ignores a null
        // fix.
        if (mMap != null)
            zoomToLocation(mMap.getMyLocation());

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserEvent(User user) {
        // The User in the event only picks the notice; the shown data comes from the fetch in
        // updateUserInfo.
        updateUserInfo();

        if (user.getAvailable()) {
            Toast.makeText(this, R.string.admin_change_availability_true, Toast.LENGTH_LONG).show();
        } else {
            showDialogAvailabilityOff();
        }
    }


    void showDialogAvailabilityOff() {
        new AlertDialog.Builder(this).setTitle("")
                .setCancelable(false)
                .setMessage(R.string.turning_availability_off)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void openLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Login starts in a new task with activities above it cleared, and finish removes this
        // screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Registers the device's push token with the server; the outcome is ignored either way.
     */
    private void sendToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            ApiClient.getClient().devices(token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }


    private void updateUserInfo() {
        // Online, the user comes from the server and is cached as JSON under USER_DATA. Offline,
        // that cache is read back; if the cache is missing, nothing is shown, since showUserInfo
        // ignores null.
        if (Utils.isOnline(this)) {
            ApiClient.getClient().me().enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // A 401 falls into the else branch, and when its body is null the user is
                    // logged out.
                    if (!response.isSuccessful() && response.code() != 401) {
                        Toast.makeText(MapsActivity.this, "Error update: " + response.message(), Toast.LENGTH_LONG).show();
                    } else {
                        UserResponse userResponse = response.body();
                        if (userResponse != null) {
                            user = userResponse.getUser();
                            showUserInfo(user);

                            String userData = MyApp.getGson().toJson(user);
                            PreferencesManager.getInstance(MapsActivity.this).putString(PreferencesManager.USER_DATA, userData);
                        } else if (!response.isSuccessful()) {
                            if (response.code() == 401) {
                                MessagesActivity.logoutUser(MapsActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    Toast.makeText(MapsActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        } else {
            user = MyApp.getGson().fromJson(PreferencesManager.getInstance(this).getString(PreferencesManager.USER_DATA), User.class);
            showUserInfo(user);
        }
    }

    private void showUserInfo(User user) {
        if (user != null) {
            textViewName.setText(user.getName());
            checkBoxAvailable.setChecked(user.getAvailable());
        }
    }

    /**
     * Opens the messages screen with the active order as the "order" extra, null when none is
     * active. Offline, it only shows a toast and the indicator stays.
     */
    public void onMessagesClick(View view) {
        if (!Utils.isOnline(this)) {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            return;
        }

        imageViewNewMessage.setVisibility(View.GONE);
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtra("order", mActiveOrder);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates are removed only if the API client was built, that is, once the map was
        // ready, and has connected. The client is then disconnected.
        EventBus.getDefault().unregister(this);
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Top padding moves the map's controls and centring point down by mapPaddingTop pixels.
        mMap.setPadding(0, mapPaddingTop, 0, 0);

        // The location client is built only here, so location updates never start before mMap
        // exists.
        buildGoogleApiClient();
        mMap.setMyLocationEnabled(true);

        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // An order restored by the onCreate fetch before the map was ready gets its marker here.
        if (mActiveOrder != null) {
            addClientLocationToMap(mActiveOrder);
        }
    }

    /**
     * connect is asynchronous; onConnected or onConnectionFailed follows.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(LOCATION_INTERVAL);
        mLocationRequest.setFastestInterval(LOCATION_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Updates are requested only if fine location permission is already granted. Otherwise no
        // fixes arrive, mLastLocation stays null and offers show a distance of 0.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    // on new location we update the server
    @Override
    public void onLocationChanged(Location location) {
        if (mLastLocation == null) {
            zoomToLocation(location);
        }
        mLastLocation = location;

        // Fixes are posted only once a user has been loaded; the fix is still kept for distances
        // and zoom.
        if (user == null) {
            return;
        }

        // A 401 logs out; other errors and failures are ignored, and the next fix about one
        // interval later is sent anew.
        ApiClient.getClient().location(mLastLocation.getLatitude(), mLastLocation.getLongitude()).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (!response.isSuccessful()) {
                    if (response.code() == 401) {
                        MessagesActivity.logoutUser(MapsActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {

            }
        });

        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

    }

    /**
     * Zoom level 15 is fixed; a null location leaves the camera unchanged.
     */
    private void zoomToLocation(Location location) {
        if (location != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 15));
        }
    }
}
