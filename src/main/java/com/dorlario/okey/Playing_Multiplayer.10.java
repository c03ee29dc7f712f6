package com.dorlario.okey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import handler.DelayedHandler;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ClientConnection;
import net.evtavia.GameMessenger;
import app.chat.kind.CircularIndex;
import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.ScreenSize;
import utility.Tile;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;
import wifiMultiPlayer.MultiPlayerData.Models.PeerInfo;

public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

    public static Playing_Multiplayer instance;

    private static String logTag = "MyWindows_tag";

    TextView continueButton;

    private ArrayList<Tile> leftTiles;
    private ArrayList<Tile> topTiles;
    private ArrayList<Tile> rightTiles;

    Integer[] scores;

    private SparseArray<BalanceView> playerHands;

    int[] cardTargetPos;
    int[] slotPositions;

    BoundsItem background;

    Animation dealAnimation;
    Animation discardAnimation;

    private CountDownTimer turnTimer;

    TextView closeTileView;

    long pot;
    long chestTimeLeft;

    public int closeAction;
    public boolean hasDrawn;

    final int finalPhase;
    final int minTiles;

    private float drawDragOffsetX;

    /** Text of the notification shown last. */
    public String pendingMessage;

    @SuppressLint("HandlerLeak")
    void initHandler() {
        Multiplayer.mpHandler = new DelayedHandler(this, "PlayingMultiplayerHandler") {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 423) {
                    // connection to the host lost
                    if (msg.what == 22) {

                        if ((Boolean) msg.obj) {
                            Toast.makeText(Playing_Multiplayer.this, getResources().getString(R.string.txt_ServerLeftGame), Toast.LENGTH_LONG).show();
                            Multiplayer.players.get(CircularIndex.previous(0)).setRobot(true);
                            Multiplayer.players.get(CircularIndex.previous(0)).setUuid("machine");

                            distributeWinnings();
                        }

                        stopGame("", false);

                    // a player disconnected
                    } else if (msg.what == 125) {
                        int toRemove = (Integer) msg.obj;

                        if (Multiplayer.isHost) {
                            if (Multiplayer.players != null && toRemove < Multiplayer.players.size()) {
                                Multiplayer.players.get(toRemove).setRobot(true);
                                Multiplayer.players.get(toRemove).setUuid("machine");

                            }

                            for (int i = 0; i < Multiplayer.hostSession.getClients().size(); i++) {
                                ((ClientConnection) Multiplayer.hostSession.getClients().get(i)).setClientId(i + 1);
                            }
                        }

                        int count = 0;
                        for (int i = 0; i < Multiplayer.players.size(); i++) {
                            if (!Multiplayer.players.get(i).isRobot()) {
                                count++;
                            }
                        }
                        Log.d("PlayMulti_____", "LogConnections Playing: Loop Index " + toRemove);


                        if (count >= 2) {
                            replaceWithRobot(toRemove);
                        } else {
                            stopGame("No real player to play with", true);
                        }

                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);

                        int event = jsonObject.getInt("en");

                        // basic table info
                        if (event == 21) {

                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            JSONArray playerList = eventData.getJSONArray("uinf");

                            closeAction = CircularIndex.previous(eventData.getInt("gdlr"));

                            for (int i = 0; i < playerList.length(); i++) {
                                JSONObject playerData = playerList.getJSONObject(i);

                                int imageIndex = requireIndex(playerData.getInt("uimg"),
                                        Math.min(ScreenSize.avatarRes.length, ScreenSize.avatarNames.length));

                                Multiplayer.players.add(new PeerInfo(playerData.getLong("ucoin"), encodeBitmap(ScreenSize.avatarRes[imageIndex]),
                                                        ScreenSize.avatarNames[imageIndex], "Robot", true));
                            }

                            updateSeats();

                        // dealt tiles
                        } else if (event == 22) {

                            JSONArray cardsArray = jsonObject.getJSONArray("ed");

                            restoreHand(cardsArray);

                            scheduleAutoPlay();

                            Log.d("PlayMulti_____", "DeckCards >>>.>>: " + cardsArray.toString());
                        }

                        // Update data according to events

                        // tile picked up
                        else if (event == 23) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");
                            int localIndex = CircularIndex.previous(seatIndex);
                            boolean fromDeck = eventData.getBoolean("fromDeck");

                            Log.d("PlayMulti_____", "PICK_UP_TILE >>>>>: " + seatIndex + " LocalSeat " + localIndex);

                            if (fromDeck) {
                                dealFromDeck(localIndex);
                            } else {
                                ArrayList<Tile> pileTiles = null;
                                int pos = localIndex;
                                if (pos == 3) {
                                    pileTiles = leftTiles;
                                } else if (pos == 2) {
                                    pileTiles = topTiles;
                                } else {
                                    pileTiles = rightTiles;
                                }
                                takeFromPile(localIndex, pileTiles);
                            }

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(23, eventData, seatIndex);

                        // tile thrown
                        } else if (event == 24) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");
                            int localIndex = CircularIndex.previous(seatIndex);
                            boolean fromDeck = eventData.getBoolean("fromDeck");
                            String tileString = eventData.getString("tstr");

                            boolean found = false;
                            for (int i = 0; i < playerHands.get(localIndex).getItems().size(); i++) {

                                if (playerHands.get(localIndex).getItems().get(i).getCode().equals(tileString)) {
                                    if (fromDeck) {
                                        animateLastThrownCard(localIndex, playerHands.get(localIndex).getItems().get(i));
                                    } else {
                                        animateThrowCard(localIndex, playerHands.get(localIndex).getItems().get(i));
                                    }

                                    found = true;
                                    break;
                                }
                            }

                            if (!found)
                                Toast.makeText(Playing_Multiplayer.this, "No Tile Found To Throw", Toast.LENGTH_LONG).show();

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(24, eventData, seatIndex);


                        // round over
                        } else if (event == 25) {

                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");
                            String winType = eventData.getString("trt");
                            JSONArray playerHands = eventData.getJSONArray("tp");

                            Log.d("PlayMulti_____", "Ending Json: At Event " + playerHands.toString());

                            distributeWin(CircularIndex.previous(seatIndex), winType, playerHands);

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(25, eventData, seatIndex);

                        }

                        // Chat Events
                        else if (event == 16) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");
                            int seatIndex = eventData.getInt("useat");

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(16, eventData, seatIndex);

                            showChatBubble(eventData.getString("mstr"), seatIndex);

                        // emoji chat
                        } else if (event == 29) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");
                            int seatIndex = eventData.getInt("useat");

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(29, eventData, seatIndex);

                            showEmoji(CircularIndex.previous(seatIndex), eventData.getString("mstr"));

                        }
                        // Table change events
                        else if (event == 15) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");
                            int seatIndex = requireIndex(eventData.getInt("useat"), Multiplayer.players.size());

                            String message = Multiplayer.players.get(seatIndex).getName() + " change the table";
                            Toast.makeText(Playing_Multiplayer.this, message, Toast.LENGTH_LONG).show();

                            setTableColor(eventData.getInt("tclr"));

                            if (Multiplayer.isHost) {
                                GameMessenger.getInstance().sendToOthers(15, eventData, seatIndex);
                            }

                        // playing with double pairs
                        } else if (event == 26) {
                            int seatIndex = requireIndex(jsonObject.getInt("ed"), Multiplayer.players.size());
                            int localIndex = CircularIndex.previous(seatIndex);

                            playerHands.get(localIndex).setVisible(true);

                            String message = Multiplayer.players.get(seatIndex).getName() + " started playing with double peers.";
                            Toast.makeText(Playing_Multiplayer.this, message, Toast.LENGTH_LONG).show();

                            if (Multiplayer.isHost) {
                                GameMessenger.getInstance().sendToOthers(26, seatIndex, seatIndex);
                            }

                        // profile requested
                        } else if (event == 17) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");
                            int chalSeatIndex = eventData.getInt("ups");

                            if (chalSeatIndex == CircularIndex.offset) {

                                eventData.put("upro", buildProfileJson());

                                if (Multiplayer.isHost) {
                                    GameMessenger.getInstance().sendToPlayer(19, eventData, seatIndex - 1);
                                } else
                                    GameMessenger.getInstance().sendMessage(19, eventData);

                            } else {

                                if (Multiplayer.isHost) {
                                    GameMessenger.getInstance().sendToPlayer(17, eventData, chalSeatIndex - 1);
                                }

                            }

                        // profile data
                        } else if (event == 19) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");

                            int upSeatIndex = eventData.getInt("ups");

                            int localIndex = CircularIndex.previous(upSeatIndex);

                            long coins = playerHands.get(localIndex).getBalance();

                            eventData.put("ucoin", coins);


                            if (seatIndex == CircularIndex.offset) {

                                Intent intent = new Intent(Playing_Multiplayer.this, UserProfile.class);
                                intent.putExtra("UserProfileData", eventData.toString());

                                intent.putExtra("isFromPlaying", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.outfromleft, 0);

                            } else {

                                if (Multiplayer.isHost) {
                                    GameMessenger.getInstance().sendToPlayer(19, eventData, seatIndex - 1);
                                }
                            }

                        }

                        // Chips, leave and join events
                        else if (event == 20) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");

                            int localIndex = CircularIndex.previous(seatIndex);

                            playerHands.get(localIndex).setBalanceAndRefresh(eventData.getLong("ucoin"), localIndex);


                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(20, eventData, seatIndex);


                        // player left
                        } else if (event == 14) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            String inactiveId = eventData.getString("uuid");

                            int seatToRemove = requireIndex(eventData.getInt("useat"), Multiplayer.players.size());

                            int localIndex = CircularIndex.previous(seatToRemove);

                            Log.d("PlayMulti_____", "handleMessage: SeatToRemove " + seatToRemove + " LocalSeat " + localIndex);

                            BalanceView baseView = playerHands.get(localIndex);

                            if (inactiveId.equals("machine")) {

                                if (localIndex == 3) {
                                    findViewById(R.id.iv_coin_left).setVisibility(View.GONE);
                                } else if (localIndex == 2) {
                                    findViewById(R.id.iv_coin_top).setVisibility(View.GONE);
                                } else if (localIndex == 1) {
                                    findViewById(R.id.iv_coin_right).setVisibility(View.GONE);
                                }

                                baseView.getValueView().setText("-");
                                baseView.setLabel("Robot");
                                baseView.getIconView().setImageResource(R.drawable.robot);

                                String leftMessage = Multiplayer.players.get(seatToRemove).getName() + " " + getResources().getString(R.string.txt_leftGame);

                                Toast.makeText(Playing_Multiplayer.this, leftMessage, Toast.LENGTH_LONG).show();

                                String iconStr = encodeBitmap(R.drawable.robot);

                                PeerInfo peer = new PeerInfo(0L, iconStr, "Robot", inactiveId, true);

                                Multiplayer.players.set(seatToRemove, peer);

                            } else {
                                if (localIndex == 3) {
                                    findViewById(R.id.iv_coin_left).setVisibility(View.VISIBLE);
                                } else if (localIndex == 2) {
                                    findViewById(R.id.iv_coin_top).setVisibility(View.VISIBLE);
                                } else if (localIndex == 1) {
                                    findViewById(R.id.iv_coin_right).setVisibility(View.VISIBLE);
                                }

                                PeerInfo peer = Multiplayer.players.get(seatToRemove);

                                peer.update(eventData.getLong("ucoin"), eventData.getString("uimg")

                                        , eventData.getString("uname"), inactiveId, true);

                                baseView.setBalanceAndRefresh(peer.getCoins(), localIndex);
                                baseView.setLabel(peer.getName());
                                if (isFinishing())
                                    return;

                                Glide.with(Playing_Multiplayer.this)
                                        .load((Base64.decode(peer.getImage(), 0)))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)

                                        .into((baseView).getIconView());


                            }

                        // player joined
                        } else if (event == 27) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            String playerId = eventData.getString("uuid");

                            int seatToRemove = requireIndex(eventData.getInt("useat"), Multiplayer.players.size());

                            int localIndex = CircularIndex.previous(seatToRemove);

                            Log.d("PlayMulti_____", "handleMessage: SeatToRemove " + seatToRemove + " LocalSeat " + localIndex);

                            BalanceView baseView = playerHands.get(localIndex);

                            if (localIndex == 3) {
                                findViewById(R.id.iv_coin_left).setVisibility(View.VISIBLE);
                            } else if (localIndex == 2) {
                                findViewById(R.id.iv_coin_top).setVisibility(View.VISIBLE);
                            } else if (localIndex == 1) {
                                findViewById(R.id.iv_coin_right).setVisibility(View.VISIBLE);
                            }

                            PeerInfo peer = Multiplayer.players.get(seatToRemove);

                            peer.update(eventData.getLong("ucoin"), eventData.getString("uimg")

                                    , eventData.getString("uname"), playerId, true);

                            baseView.setBalanceAndRefresh(peer.getCoins(), localIndex);
                            baseView.setLabel(peer.getName());
                            if (isFinishing())
                                return;

                            Glide.with(Playing_Multiplayer.this)
                                    .load((Base64.decode(peer.getImage(), 0)))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)

                                    .into((baseView).getIconView());


                        // game closed
                        } else if (event == 6) {

                            if (Multiplayer.isHost && !jsonObject.isNull("ed")) {
                                int seatIndex = jsonObject.getInt("ed");

                                GameMessenger.getInstance().sendToOthers(6, seatIndex, seatIndex);
                            }
                            stopGame("", false);
                            clearPendingCallbacks();

                        // a player leaves the game
                        } else if (event == 4) {

                            if (Multiplayer.isHost) {

                                if (!jsonObject.isNull("ed")) {
                                    int eventData = jsonObject.getJSONObject("ed").getInt("useat");

                                    GameMessenger.getInstance().sendToOthers(6, eventData, eventData);
                                }

                            }
                            stopGame("", false);


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        };
    }

    private static int requireIndex(int index, int size) throws JSONException {
        if (index < 0 || index >= size) {
            throw new JSONException("Index out of range: " + index);
        }
        return index;
    }

    boolean isValidPair(ArrayList<Tile> items) {
        if (items.size() != 2) {
            return false;
        }

        Tile firstTile = items.get(0);
        Tile secondTile = items.get(items.size() - 1);

        if (firstTile.getRank() == 20 || secondTile.getRank() == 20) {
            return true;
        }

        return !firstTile.getSuit().equals(secondTile.getSuit()) && firstTile.getRank() == secondTile.getRank();
    }

    public void showNotification(String message) {

        if (findViewById(R.id.linNotification).getVisibility() == View.GONE || !message.equals(pendingMessage)) {
        findViewById(R.id.linNotification).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_notification)).setText(message);

        pendingMessage = message;

        findViewById(R.id.linNotification).startAnimation(dealAnimation);

        dealAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.linNotification).setVisibility(View.GONE);

                for (int i = 0; i < playerHands.get(0).getItems().size(); i++) {

                    playerHands.get(0).getItems().get(i).setParentArray(Tile.DEFAULT_PARENT);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}

    boolean isSet(ArrayList<Tile> items) {

        int rank = -1;

        for (int tileIndex = 0; tileIndex < items.size(); tileIndex++) {
            Tile checkTile = items.get(tileIndex);
            if (rank == -1) {
                if (checkTile.getRank() != 20) {
                    rank = checkTile.getRank();
                }
            } else {
                if (checkTile.getRank() == 20) {
                } else {
                    if (items.get(0).getSuit().equals(checkTile.getSuit()) || rank != checkTile.getRank()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }


}
