/*
 * Static helpers that turn a player extras Bundle into player state and into the player
 * ListPreference. The Bundle holds string lists under available_players, decoder and settings,
 * plus a boolean adaptive_ignore. getPlayersAvailable crosses the server list with a resource
 * array filtered by build flags, and getDefaultPlayer and the preference code choose from its
 * result. setPlayerType and getDefaultPlayerCode map player names to PlayerUtils integer codes.
 * setupPlayersPreferences joins these for the settings screen, taking its extras from
 * PlayerInfo.getPlayerExtrasSync, which can block on the network.
 */
package com.talnemex.tv.player.info;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.ApiHelper;
import com.talnemex.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlayerInfoUtils {
    public final static String KEY_AVAILABLE_PLAYERS = "available_players";
    public final static String KEY_AVAILABLE_DECODERS = "decoder";
    public final static String KEY_AVAILABLE_SETTINGS = "settings";
    public final static String KEY_ADAPTIVE_IGNORE = "adaptive_ignore";

    private final static String PLAYER_STANDART_HLS = "standart_hls";
    private final static String PLAYER_STANDART_RTSP = "standart_rtsp";
    private final static String PLAYER_DECODER_MEDIACODEC = "mc";
    private final static String PLAYER_DECODER_MEDIACODEC_AUDIO = "mc_audio";
    private final static String PLAYER_EXTENDED_OMX = "extended_openmax";
    private final static String PLAYER_EXTENDED_MEDIACODEC = "extended_vlc";
    private final static String PLAYER_SETTINGS_QOS = "qos";
    private final static String PLAYER_SETTINGS_PROTOCOL = "protocol";
    private final static String PLAYER_SETTINGS_STARTUP_BANDWIDTH = "bw=";

    /**
     * With no stored decoders it passes "", so extended_vlc maps to code 2 rather than 3.
     */
    public static void handlePlayerPrefSelect(ListPreference pref, Context ctx) {
        final String newPlayer = pref.getValue();
        final List<String> decoders = PreferenceUtil.readStringList(ctx.getString(R.string.preferences_decoders));
        PlayerInfoUtils.setPlayerType(newPlayer, decoders != null && !decoders.isEmpty() ? decoders.get(0) : "");
        setSelectedPlayerSummary(pref);
    }

    public static void setupPlayersPreferences(ApplicationBase app, ListPreference pref, PreferenceCategory category) {
        if (pref != null && category != null) {
            if (!ApiHelper.HLS_SUPPORTED) {
                category.removePreference(pref);
            } else {
                // This may block on a network load. A null result becomes an empty Bundle, so the
                // player list comes only from the resource array and flags.
                Bundle extras = PlayerInfo.getInstance().getPlayerExtrasSync();
                if(extras == null) {
                    extras = new Bundle();
                }

                final List<String> playersAvailable = getPlayersAvailable(extras, app);
                // The entries are filtered before the selection is checked and the summary is set,
                // so the summary index refers to the filtered entries.
                keepPlayersInPref(pref, playersAvailable);

                final String playerInPref = pref.getValue();
                if (PlayerInfoUtils.checkIfSelectionInvalid(playerInPref, playersAvailable)) {
                    pref.setValue("");
                }
                if (TextUtils.isEmpty(pref.getValue())){
                    pref.setValue(getDefaultPlayer(extras, playersAvailable));
                }
                setSelectedPlayerSummary(pref);
            }
        }
    }

    /**
     * Mapping to PlayerUtils.setPlayerTypeAndQuality: extended_openmax gives (1,1), extended_vlc
     * gives (3,1) with decoder mc_audio and (2,1) otherwise, standart_rtsp gives (0,0). Anything
     * else, standart_hls and null included, gives (0,1).
     */
    public static void setPlayerType(String playerType, String decoderType) {
        if (PLAYER_EXTENDED_OMX.equals(playerType)) {
            PlayerUtils.setPlayerTypeAndQuality(1, 1);
        } else if (PLAYER_EXTENDED_MEDIACODEC.equals(playerType)) {
            final int newPlayerType = PLAYER_DECODER_MEDIACODEC_AUDIO.equals(decoderType)
                                          ? 3
                                          : 2;
            PlayerUtils.setPlayerTypeAndQuality(
                    newPlayerType, 1);
        } else if (PLAYER_STANDART_RTSP.equals(playerType)) {
            PlayerUtils.setPlayerTypeAndQuality(0, 0);
        } else {
            PlayerUtils.setPlayerTypeAndQuality(0, 1);
        }
    }

    /**
     * When the list is missing, PlayerUtils is left unchanged. The match tests whether a constant
     * contains the entry, not whether they are equal.
     */
    public static void setAvailablePlayers(Bundle extras) {
        List<String> availablePlayers = extras.getStringArrayList(KEY_AVAILABLE_PLAYERS);
        if (availablePlayers != null){
            boolean standardPlayerAvailable = false;
            for (String player : availablePlayers){
                if (PLAYER_STANDART_RTSP.contains(player) || PLAYER_STANDART_HLS.contains(player)){
                    standardPlayerAvailable = true;
                }
            }
            PlayerUtils.setAvailablePlayers(standardPlayerAvailable);
        }
    }

    public static void setAdaptiveIgnoreFlag(Bundle extras) {
        // A missing key reads as false.
        PlayerUtils.setAdaptiveIgnoreFlag(extras.getBoolean(KEY_ADAPTIVE_IGNORE));
    }

    /**
     * Entries are matched by substring in this order: qos, then bw= (only when setBandwidth), then
     * protocol. For example "qos=2" sets QOS 2, and "qos" alone sets 0. "bw=1500" stores 1500,
     * while "bw=abc" parses to -1 and is skipped. "protocol=udp" passes "udp". A protocol entry
     * whose '=' is the first character is ignored.
     */
    public static void setPlayerSettings(List<String> settings, boolean setBandwidth) {
        if (settings != null && !settings.isEmpty()) {
            for (String preference : settings) {
                if (preference.contains(PLAYER_SETTINGS_QOS)) {
                    PlayerUtils.setQOS(getIntValue(preference, 0));
                } else if (preference.contains(PLAYER_SETTINGS_STARTUP_BANDWIDTH) && setBandwidth) {
                    int value = getIntValue(preference, -1);
                    if (value >= 0) {
                        PreferenceUtil.setBandwidthValue(value);
                    }
                } else if (preference.contains(PLAYER_SETTINGS_PROTOCOL)) {
                    int equalsSymbolPos = preference.indexOf('=');
                    if (equalsSymbolPos > 0){
                        PlayerUtils.setProtocol(preference.substring(equalsSymbolPos+1));
                    }
                }
            }
        }
    }

    /**
     * Parses the text after the first '=' up to the next one. "bw=" yields default because split
     * drops the trailing empty part. "a=b=3" parses "b", fails, and also yields default.
     */
    private static int getIntValue(String preference, int defaultValue) {
        final String[] preferenceParts = preference.split("=");
        if (preferenceParts != null && preferenceParts.length > 1){
            try {
                return Integer.valueOf(preferenceParts[1]);
            } catch (Throwable e) {
                // do nothing
            }
        }
        return defaultValue;
    }

    /**
     * The native flag wins over drm_player_only, which is only consulted when native players are
     * supported.
     */
    public static List<String> getPlayersAvailable(Bundle extras, Context ctx) {
        //read list of all player types
        final Resources resources = ctx.getResources();
        final String[] allPlayersArray = resources.getStringArray(R.array.preference_player_values);
        HashSet<String> allPlayers = new HashSet<String>(allPlayersArray.length);
        for (CharSequence cs : allPlayersArray) {
            allPlayers.add(cs.toString());
        }

        final boolean excludeNativePlayer = !resources.getBoolean(R.bool.native_player_supported);

        if (excludeNativePlayer) {
            allPlayers.remove(PLAYER_EXTENDED_OMX);
            allPlayers.remove(PLAYER_EXTENDED_MEDIACODEC);
        } else if (resources.getBoolean(R.bool.drm_player_only)) {
            allPlayers.remove(PLAYER_STANDART_HLS);
            allPlayers.remove(PLAYER_STANDART_RTSP);
        }

        final List<String> listOfAvailablePlayers = extras.getStringArrayList(KEY_AVAILABLE_PLAYERS);
        List<String> playersAvailable = new ArrayList<String>(allPlayers.size());
        // With a server list, the result keeps server order and duplicates but drops players not
        // allowed here. Without one, it takes every allowed player except extended_vlc, in HashSet
        // iteration order.
        if (listOfAvailablePlayers != null && listOfAvailablePlayers.size() > 0) {
            for (String player : listOfAvailablePlayers) {
                if (allPlayers.contains(player)) {
                    playersAvailable.add(player);
                }
            }
        } else {
            for (String player : allPlayers) {
                if (!PLAYER_EXTENDED_MEDIACODEC.contains(player)) {
                    playersAvailable.add(player);
                }
            }
        }
        return playersAvailable;
    }

    /**
     * Picks the first server-listed player that is allowed, trying only "standart_hls" if there is
     * no list. If nothing matches, it returns the first entry of playersAvailable, or
     * "standart_rtsp" when playersAvailable is empty.
     */
    public static String getDefaultPlayer(Bundle extras, List<String> playersAvailable) {
        List<String> listOfAvailablePlayers = extras.getStringArrayList(KEY_AVAILABLE_PLAYERS);
        if(listOfAvailablePlayers == null || listOfAvailablePlayers.isEmpty()){
            listOfAvailablePlayers = new ArrayList<String>();
            listOfAvailablePlayers.add(PlayerInfoUtils.PLAYER_STANDART_HLS);
        }

        // Example: server list [extended_openmax, standart_hls] with native players unsupported
        // gives playersAvailable [standart_hls], so standart_hls is returned.
        for (String defaultPlayer : listOfAvailablePlayers) {
            if (playersAvailable.contains(defaultPlayer)) {
                return defaultPlayer;
            }
        }
        if (!playersAvailable.isEmpty()) {
            return playersAvailable.get(0);
        }
        return PLAYER_STANDART_RTSP;
    }

    public static List<String> getDecoders(Bundle extras) {
        List<String> listOfDecoders = extras.getStringArrayList(KEY_AVAILABLE_DECODERS);
        // Never returns an empty list, so callers may read element 0.
        if(listOfDecoders == null || listOfDecoders.isEmpty()) {
            listOfDecoders = new ArrayList<String>(1);
            listOfDecoders.add(PLAYER_DECODER_MEDIACODEC);
        }
        return listOfDecoders;
    }

    /**
     * May return null. setPlayerSettings accepts null.
     */
    public static List<String> getSettings(Bundle extras) {
        return extras.getStringArrayList(KEY_AVAILABLE_SETTINGS);
    }

    /**
     * playersAvailable must not be null. A null or empty selection counts as invalid.
     */
    public static boolean checkIfSelectionInvalid(String selectedPlayer, List<String> playersAvailable) {
        return TextUtils.isEmpty(selectedPlayer) || !playersAvailable.contains(selectedPlayer);
    }



    /**
     * With no server list, extended_vlc is always excluded, so only extended_openmax can make this
     * true.
     */
    public static boolean isNativePlayerSupported(Bundle extras, Context ctx) {
        final List<String> availablePlayers = PlayerInfoUtils.getPlayersAvailable(extras, ctx);
        return availablePlayers.contains(PlayerInfoUtils.PLAYER_EXTENDED_OMX)
                || availablePlayers.contains(PlayerInfoUtils.PLAYER_EXTENDED_MEDIACODEC);
    }

    /**
     * Empty extras let the resource flags alone decide which players are available.
     */
    public static boolean isNativeSupported() {
        return isNativePlayerSupported(new Bundle(), ApplicationBase.getInstance());
    }

    /**
     * Entries and values are treated as parallel arrays indexed by the same i, so each kept value
     * keeps its own label, in the preference's original order.
     */
    private static void keepPlayersInPref(ListPreference pref, List<String> availablePlayers) {
        final CharSequence[] fullListOfEntries = pref.getEntries();
        final CharSequence[] fullListOfValues = pref.getEntryValues();
        List<CharSequence> entriesToKeep = new ArrayList<CharSequence>(fullListOfEntries.length);
        List<CharSequence> valuesToKeep = new ArrayList<CharSequence>(fullListOfValues.length);
        HashSet<String> availablePlayersSet = new HashSet<String>(availablePlayers.size());
        for (String value : availablePlayers){
            availablePlayersSet.add(value);
        }
        for (int i=0, length=fullListOfValues.length; i<length; i++) {
            if (availablePlayersSet.contains(fullListOfValues[i])) {
                valuesToKeep.add(fullListOfValues[i]);
                entriesToKeep.add(fullListOfEntries[i]);
            }
        }

        pref.setEntries(entriesToKeep.toArray(new CharSequence[entriesToKeep.size()]));
        pref.setEntryValues(valuesToKeep.toArray(new CharSequence[valuesToKeep.size()]));
    }

    private static void setSelectedPlayerSummary(ListPreference pref) {
        final CharSequence[] availablePlayers = pref.getEntries();
        // findIndexOfValue returns -1 for an unknown value. The bounds check then leaves the
        // summary unchanged.
        final int preferenceSelected = pref.findIndexOfValue(pref.getValue());

        if (preferenceSelected < availablePlayers.length && preferenceSelected >= 0) {
            pref.setSummary(availablePlayers[preferenceSelected].toString());
        }
    }

    /**
     * Unlike setPlayerType, this ignores decoders, so it returns 2 for extended_vlc and never 3.
     */
    public static int getDefaultPlayerCode(Bundle extras, Context ctx) {
        final List<String> availablePlayers = PlayerInfoUtils.getPlayersAvailable(extras, ctx);
        final String defaultPlayer = PlayerInfoUtils.getDefaultPlayer(extras, availablePlayers);
        if (PlayerInfoUtils.PLAYER_EXTENDED_MEDIACODEC.equals(defaultPlayer)) {
            return 2;
        } else if (PlayerInfoUtils.PLAYER_EXTENDED_OMX.equals(defaultPlayer)) {
            return 1;
        }
        return 0;
    }

    /**
     * Holds only the two standard players. getDecoders then falls back to ["mc"] and getSettings
     * returns null.
     */
    public static Bundle getDefaultExtras() {
        final ArrayList<String> availablePlayers = new ArrayList<>(2);
        availablePlayers.add(PlayerInfoUtils.PLAYER_STANDART_HLS);
        availablePlayers.add(PlayerInfoUtils.PLAYER_STANDART_RTSP);
        Bundle extras = new Bundle();
        extras.putStringArrayList(PlayerInfoUtils.KEY_AVAILABLE_PLAYERS, availablePlayers);
        return extras;
    }

}
