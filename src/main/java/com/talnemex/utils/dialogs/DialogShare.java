/*
 * Shows a grid of apps that can handle a share intent and hands the intent to the one the user
 * picks. It is a plain object, not a fragment: setArguments only reads the intent out of the
 * Bundle, and show builds an AlertDialog on the given activity. show queries the package manager
 * for matching activities, marks those whose package is in the custom list, and sorts primary
 * packages first. onItemClick then either starts the intent in the chosen package or, for a custom
 * one, sends a local broadcast with the package and the intent.
 */
package com.talnemex.utils.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.baselib.R;
import com.talnemex.utils.TvLocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DialogShare implements AdapterView.OnItemClickListener {
    /**
     * Loaded on the first show and kept in a static field for the life of the process; it lists
     * packages whose share goes out as a local broadcast instead of starting the app.
     */
    private static List<String> sCustomProviders;
    /**
     * Package names in their preferred display order, read by ShareProviderComparator.
     */
    private static List<String> sPrimaryProviders;
    private List<ShareProvider> mShareProviders;
    private Intent mShareIntent;
    private Dialog mDialog;
    private Context mContext;

    public static DialogShare newInstance(Bundle args) {
        DialogShare fragment = new DialogShare();
        fragment.setArguments(args);
        return fragment;
    }

    public static DialogShare newInstance(Intent shareIntent) {
        Bundle args = new Bundle();
        args.putParcelable(Intent.EXTRA_INTENT, shareIntent);
        return newInstance(args);
    }

    public static DialogShare newInstance() {
        return newInstance(new Bundle());
    }

    /**
     * position indexes mShareProviders, the same list the adapter shows, so grid cells and
     * providers line up.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mShareProviders != null && !mShareProviders.isEmpty()) {
            ShareProvider provider = mShareProviders.get(position);

            if (!provider.isCustom) {
                mShareIntent.setPackage(provider.resolveInfo.activityInfo.packageName);
                mContext.startActivity(mShareIntent);
            } else {
                customShareWith(provider.resolveInfo.activityInfo.packageName);
            }

            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * An intent must have been set through setArguments before this runs, because the provider
     * query uses mShareIntent. The dialog is shown only if the activity is not finishing, so no
     * window is added to an activity that is going away.
     */
    @SuppressLint("InflateParams")
    public void show(final Activity context) {
        mContext = context;

        if (sCustomProviders == null) {
            // Get custom providers from configuration
            sCustomProviders = Arrays.asList(context.getResources().getStringArray(R.array.custom_action_providers));
        }
        if (sPrimaryProviders == null) {
            // Get primary providers from configuration
            sPrimaryProviders = Arrays.asList(context.getResources().getStringArray(R.array.primary_action_providers));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();

        GridView listView = (GridView) inflater.inflate(R.layout.share_dialog, null);

        mShareProviders = getShareProviders(context);

        ShareProviderAdapter adapter = new ShareProviderAdapter(inflater, mShareProviders);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        builder.setCancelable(true).setTitle(R.string.share_via).setView(listView);

        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(true);

        if (!context.isFinishing()) {
            mDialog.show();
        }
    }

    public void setArguments(final Bundle args) {
        mShareIntent = (Intent) args.getParcelable(Intent.EXTRA_INTENT);
    }

    /**
     * This will get the available app providers that are capable of sharing
     */
    private List<ShareProvider> getShareProviders(Context context) {
        // Collections.sort is stable, so providers of equal rank keep the order the package
        // manager returned.
        List<ShareProvider> providers = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mShareIntent, 0);
        for (ResolveInfo activity : resolveInfoList) {
            boolean isCustom = sCustomProviders.contains(activity.activityInfo.packageName);

            providers.add(new ShareProvider(packageManager, activity, isCustom));
        }

        Collections.sort(providers, new ShareProviderComparator());

        return providers;
    }

    /**
     * The broadcast uses the action .custom_share, carries the chosen package in EXTRA_TEXT and
     * the share intent in EXTRA_INTENT, and goes out through TvLocalBroadcastManager.
     */
    private void customShareWith(String packageName) {
        Intent intent = new Intent(".custom_share");
        intent.putExtra(Intent.EXTRA_TEXT, packageName);
        intent.putExtra(Intent.EXTRA_INTENT, mShareIntent);
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }

    public static Intent createShareIntent(String link) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
        return sharingIntent;
    }

    /**
     * With a uri, the intent is typed image/jpeg and carries the image as EXTRA_STREAM plus the
     * link as text. A null uri falls back to the plain text intent.
     */
    public static Intent createShareIntent(String link, Uri uri) {
        if (uri == null) {
            return createShareIntent(link);
        }
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
        return sharingIntent;
    }

    /**
     * Keeps a row's icon and label in the view tag, so recycled rows skip findViewById.
     */
    private static final class ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public ViewHolder(ImageView icon, TextView name) {
            this.icon = icon;
            this.name = name;
        }
    }

    /**
     * Icon and label are loaded once, when the provider list is built, not on each getView.
     */
    private static final class ShareProvider {
        public Drawable icon;
        public CharSequence name;
        public ResolveInfo resolveInfo;
        public boolean isCustom;

        public ShareProvider(PackageManager packageManager, ResolveInfo resolveInfo, boolean isCustom) {
            this.icon = resolveInfo.loadIcon(packageManager);
            this.name = resolveInfo.loadLabel(packageManager);
            this.resolveInfo = resolveInfo;
            this.isCustom = isCustom;
        }

    }

    private static final class ShareProviderAdapter extends BaseAdapter {
        private List<ShareProvider> items;
        private final LayoutInflater inflater;

        public ShareProviderAdapter(LayoutInflater inflater, List<ShareProvider> items) {
            this.items = items;
            this.inflater = inflater;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Only a null convertView inflates share_item; a recycled row reuses its ViewHolder and
         * just gets the new icon and name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;

            if (rowView == null) {
                rowView = inflater.inflate(R.layout.share_item, parent, false);

                ImageView icon = (ImageView) rowView.findViewById(android.R.id.icon);
                TextView name = (TextView) rowView.findViewById(android.R.id.text1);

                holder = new ViewHolder(icon, name);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            ShareProvider item = items.get(position);

            holder.icon.setImageDrawable(item.icon);
            holder.name.setText(item.name);

            return rowView;
        }

        /**
         * Every cell in the grid stays clickable.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }
    }

    /**
     * Ranks by index in sPrimaryProviders. An unlisted package gets -1, which is turned into
     * Integer.MAX_VALUE so it sorts after every listed one. Example: primary list A, B and
     * providers X, B, A give A (0), B (1), X (max), so the order is A, B, X. Two unlisted packages
     * compare equal.
     */
    private static final class ShareProviderComparator implements Comparator<ShareProvider> {
        @Override
        public int compare(ShareProvider o1, ShareProvider o2) {
            int pos1 = sPrimaryProviders.indexOf(o1.resolveInfo.activityInfo.packageName);
            int pos2 = sPrimaryProviders.indexOf(o2.resolveInfo.activityInfo.packageName);

            if (pos1 != pos2) {
                if (pos1 == -1) {
                    pos1 = Integer.MAX_VALUE;
                }
                if (pos2 == -1) {
                    pos2 = Integer.MAX_VALUE;
                }

                if (pos1 < pos2) {
                    return -1;
                } else if (pos2 < pos1) {
                    return 1;
                }
            }

            return 0;
        }
    }
}
