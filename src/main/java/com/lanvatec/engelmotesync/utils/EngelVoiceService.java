/*
 * Turns a recognized spoken phrase into an EngelVoiceData command. The first word is fuzzy-matched
 * against a localized verb list, and the rest of the phrase becomes the option. For the open verb,
 * the rest is instead fuzzy-matched against the receiver's app list to pick a package name. Every
 * match is scored by similarity, which is the share of the first string kept after a
 * case-insensitive edit distance from computeDistance.
 */
package com.lanvatec.engelmotesync.utils;

import android.content.Context;

import com.lanvatec.engelexceptions.MissingVoiceParameters;
import com.lanvatec.engelmotesync.R;
import com.lanvatec.engelpackets.EngelLaunchData;
import com.lanvatec.engelpackets.EngelVoiceData;
import com.lanvatec.engelpackets.EnumCommand;

import java.util.ArrayList;

public class EngelVoiceService {

    /**
     * An app label's score must exceed this in getPackageToLaunch; the test is strict, so a score
     * of exactly 0.15 does not match.
     */
    private static final double MIN_POINTS = 0.15;
    /**
     * A command word's score must exceed this; "abrirlo" against "abrir" scores exactly 0.6 and so
     * is rejected.
     */
    private static final double MIN_POINTS_COMMAND = 0.6;

    private Context mContext;
    private ArrayList<EngelLaunchData> mStbApp;
    private String[] mCommands;

    public EngelVoiceService(Context context, ArrayList<EngelLaunchData> stbApps) {
        mContext = context;
        mStbApp = stbApps;
        // Index i of this array is read as EnumCommand ordinal i, so the resource must list the
        // verbs in enum order and have no more entries than the enum.
        mCommands = context.getResources().getStringArray(R.array.voice_commands);
    }

    /**
     * Returns null when the first word matches no verb, and CERRAR and APAGAR come back with no
     * option set. A phrase of only spaces splits to an empty array, so indexing the first word
     * throws the declared IndexOutOfBoundsException.
     */
    public EngelVoiceData getResult(String voice) throws MissingVoiceParameters, IndexOutOfBoundsException {
        String[] splitCommand = voice.split(" ");

        EnumCommand cmd = getCommandFromVoice(splitCommand[0]);
        EngelVoiceData result = null;

        if (cmd == null) {

        } else {
            result = new EngelVoiceData();
            result.setmCommand(cmd);

            // Execute command
            switch (cmd) {
                case ABRIR:
                    // Needs a word after the verb; "abrir " splits to one element because split
                    // drops trailing empty strings, so it throws too.
                    if (splitCommand.length < 2) {
                        throw new MissingVoiceParameters();
                    }

                    // Keeps the leading space: "abrir reloj" gives " reloj", and that string is
                    // what gets scored against app labels.
                    String opt = voice.substring(splitCommand[0].length());
                    String packageName = getPackageToLaunch(opt);
                    result.setmOption(packageName);
                    break;
                case BUSCAR:
                    if (splitCommand.length < 2) {
                        throw new MissingVoiceParameters();
                    }
                    // The option is the raw remainder with its leading space and is not matched
                    // against anything.
                    result.setmOption(voice.substring(splitCommand[0].length()));
                    break;
                case DESCARGAR:
                    if (splitCommand.length < 2) {
                        throw new MissingVoiceParameters();
                    }
                    result.setmOption(voice.substring(splitCommand[0].length()));
                    break;
            }

        }
        return result;
    }

    public EnumCommand getCommandFromVoice(String command) {
        // Starting max at the threshold means a command is chosen only if it scores above 0.6; on
        // a tie the earlier array entry wins because the test is strict.
        double max = MIN_POINTS_COMMAND;
        EnumCommand cmd = null;

        for (int i = 0; i < mCommands.length; i++) {
            double score = similarity(mCommands[i], command);
            if (score > max) {
                max = score;
                cmd = EnumCommand.values()[i];
            }
        }

        return cmd;
    }


    private String getPackageToLaunch(String name) throws MissingVoiceParameters {
        double max = MIN_POINTS;
        // Stays empty when no app scores above 0.15, so the caller gets an empty package name
        // rather than an exception.
        String packageName = "";

        if (mStbApp == null || mStbApp.isEmpty()) {
            throw new MissingVoiceParameters("EngelDroid apps is missing");
        }

        for (int i = 0; i < mStbApp.size(); i++) {
            String app = mStbApp.get(i).getLabelName();

            // Apps without a label are scored by their package name instead.
            if (app == null || app.isEmpty()) {
                app = mStbApp.get(i).getPackageName();
            }

            double score = similarity(app, name);
            if (score > max) {
                max = score;
                packageName = mStbApp.get(i).getPackageName();
            }
        }

        return packageName;
    }

    // Share of the first string left unchanged by the edit distance, clamped at 0
    public static double similarity(String first, String second) {
        int dist = computeDistance(first, second);
        // Dividing by the first string's length makes the score asymmetric: "abrir" against "abri"
        // gives (5-1)/5 = 0.8. A distance larger than the first length would go negative, which is
        // why the result is clamped.
        double similarity = (double) (first.length() - dist) / first.length();

        if (similarity < 0) {
            return 0;
        } else {
            return similarity;
        }
    }

    // Case-insensitive Levenshtein distance using a single cost row
    public static int computeDistance(String x, String y) {
        x = x.toLowerCase();
        y = y.toLowerCase();

        // costs holds the previous row of the edit table; writes lag one column behind, so
        // costs[j-1] still holds the diagonal value when it is read.
        int[] costs = new int[y.length() + 1];
        for (int i = 0; i <= x.length(); i++) {
            // lastValue is the current row's cell to the left, starting at i, the cost of turning
            // i characters of x into an empty prefix of y.
            int lastValue = i;
            for (int j = 0; j <= y.length(); j++) {
                if (i == 0)
                    costs[j] = j;
                else {
                    if (j > 0) {
                        int newValue = costs[j - 1];
                        // Matching characters copy the diagonal unchanged; otherwise the cell is
                        // one plus the cheapest of substitution, insertion or deletion.
                        if (x.charAt(i - 1) != y.charAt(j - 1))
                            newValue = Math.min(Math.min(newValue, lastValue),
                                    costs[j]) + 1;
                        costs[j - 1] = lastValue;
                        lastValue = newValue;
                    }
                }
            }
            // The last column has no later step to write it, so it is stored here; with an empty y
            // this makes the result x.length().
            if (i > 0)
                costs[y.length()] = lastValue;
        }
        return costs[y.length()];
    }

}
