package com.talnemex.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.talnemex.smartphone.R;

/**
 * Sentences whose words open pages of the site.
 */
public class SentenceWithLinksFactory {
    private static final SentenceWithLinksFactory sInstance = new SentenceWithLinksFactory();

    public static SentenceWithLinksFactory getInstance() {
        return sInstance;
    }

    /**
     * "By watching, you accept the user agreement and the privacy policy", each linked to its page
     * in the config.
     */
    public SentenceWithLinks createEulaToWatchSentence(ConfigManager.Config config) {
        return new SentenceWithLinks(R.string.eula_to_watch_sentence,
                new int[]{R.string.eula_to_watch_agreement, R.string.eula_to_watch_privacy},
                new String[]{config.eulaPath, config.privacyPath});
    }

    /**
     * A sentence resource whose %1$s, %2$s... are the link words, each opening its url.
     */
    public static class SentenceWithLinks {
        private final int mSentence;
        private final int[] mWords;
        private final String[] mUrls;

        SentenceWithLinks(int sentence, int[] words, String[] urls) {
            mSentence = sentence;
            mWords = words;
            mUrls = urls;
        }

        public CharSequence buildSentenceText(Context context) {
            SpannableStringBuilder text = new SpannableStringBuilder(context.getString(mSentence));
            for (int i = 0; i < mWords.length; i++) {
                String placeholder = "%" + (i + 1) + "$s";
                int start = text.toString().indexOf(placeholder);
                String word = context.getString(mWords[i]);
                text.replace(start, start + placeholder.length(), word);
                text.setSpan(new URLSpan(mUrls[i]), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return text;
        }
    }
}
