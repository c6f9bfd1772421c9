/*
 * Fills the navigation drawer's account header from the activity's IAccountAdapter and lets the
 * user switch among the device accounts of AccountUtils.ACCOUNT_TYPE. The constructor borrows
 * drawer views from the MaterialActivity. setup then binds the name, email, profile and cover
 * images, and builds a list of the other accounts when there are enough of them. Clicking the
 * chosen account flips mAccountBoxExpanded, and setupAccountBoxToggle cross-fades between the
 * drawer items and that list. Clicking a listed account while a network is connected makes it
 * active, starts a new login and asks the activity to rebuild the box.
 */
package com.jalrinor.gui.material;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.material.account.IAccountAdapter;
import com.jalrinor.gui.material.util.AccountUtils;
import com.jalrinor.gui.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountBox {

	private static final String TAG = Logger.makeLogTag(AccountBox.class);

	protected DrawerLayout mDrawerLayout;
	private ViewGroup mDrawerItemsListContainer;
	protected LinearLayout mAccountListContainer;

	/**
	 * Expansion state shared by the header click handler, the account row handler and the toggle
	 * animation. It starts collapsed.
	 */
	private boolean mAccountBoxExpanded = false;
	private IAccountAdapter accountAdapter;
	private ImageView mExpandAccountBoxIndicator;

	private static final int ACCOUNT_BOX_EXPAND_ANIM_DURATION = 200;
	private static final int HEADER_HIDE_ANIM_DURATION = 300;

	private Context context;
    private MaterialActivity activity;

	/**
	 * The drawer references are copied once. The activity must already have set its drawer fields
	 * and content view, or these stay null.
	 */
	public AccountBox(MaterialActivity activity) {
		this.context = activity;
        this.activity = activity;
        // the drawer views are the activity's
        this.mDrawerLayout = activity.mDrawerLayout;
        this.mAccountListContainer = activity.mAccountListContainer;
        this.mDrawerItemsListContainer = (ViewGroup) activity.findViewById(R.id.navdrawer_items_list);
	}

	/**
	 * With a null container nothing is changed. The view lookups below expect the chosen-account
	 * layout to be present.
	 */
	protected void setup(View accountListContainer) {

		if (accountListContainer == null) {
            // This activity does not have an account box parent
            Logger.d(TAG, "This activity does not have an account box parent");
            return;
        }

        accountAdapter = activity.getAccountAdapter();

		mExpandAccountBoxIndicator = (ImageView) accountListContainer
				.findViewById(R.id.expand_account_box_indicator);
		final View chosenAccountView = accountListContainer
				.findViewById(R.id.chosen_account_view);
        final View profileDetailContainer = chosenAccountView.findViewById(R.id.profile_detail_container_wrapper);
        final ImageView coverImageView = (ImageView) chosenAccountView
                .findViewById(R.id.profile_cover_image);
        final ImageView profileImageView = (ImageView) chosenAccountView
                .findViewById(R.id.profile_image);
        final TextView nameTextView = (TextView) chosenAccountView
                .findViewById(R.id.profile_name_text);
        final TextView emailView = (TextView) chosenAccountView
					.findViewById(R.id.profile_email_text);

        // With no adapter there is no chosen account to show, so the header is hidden and the list
        // is shown as it is.
        if (accountAdapter == null) {
            // No account adapter: hide the chosen account view and show the account list
            chosenAccountView.setVisibility(View.GONE);

            if (mAccountListContainer != null) {
                mAccountListContainer.setVisibility(View.VISIBLE);
            }
        } else {

            chosenAccountView.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the list's layout space until the branch below sets it to GONE or
            // fills it.
            if (mAccountListContainer != null) {
                // hide it while the account box is refreshed
                mAccountListContainer.setVisibility(View.INVISIBLE);
            }

			AccountManager am = AccountManager.get(context);

			// Only Google accounts are offered.
			Account[] accountArray = am
					.getAccountsByType(AccountUtils.ACCOUNT_TYPE);
			List<Account> accounts = new ArrayList<>(
					Arrays.asList(accountArray));

			// The active account is removed, so the list holds only accounts the user can switch
			// to. Removal uses Account equality of name and type.
			Account chosenAccount = AccountUtils.getActiveAccount(context);
			if (chosenAccount != null) {
				accounts.remove(chosenAccount);
			}

            // On Lollipop and later the profile details get a top margin equal to the status bar
            // height.
            if (ApplicationUtils.hasLollipop()) {
                
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                int statusBarHeight = activity.getStatusBarHeight();
                lp.setMargins(0, statusBarHeight, 0, 0);
                profileDetailContainer.setLayoutParams(lp);
            }

			String name = accountAdapter.getDisplayName();
			if (nameTextView != null) {
				// Only a null name hides the field. An empty name is still set.
				if (name == null) {
					nameTextView.setVisibility(View.GONE);
				} else {
					nameTextView.setText(name);
				}
			}

			String imageUrl = accountAdapter.getProfileImageUrl();
			// A null URL leaves the profile image untouched. The cover instead falls back to the
			// default drawable when its URL is null or empty.
			if (imageUrl != null) {
				Glide.with(context).load(imageUrl)
						.into(profileImageView);
			}

			String coverImageUrl = accountAdapter.getCoverUrl();
			if (!TextUtils.isEmpty(coverImageUrl)) {
				Glide.with(context).load(coverImageUrl).into(coverImageView);
			} else {
				coverImageView.setImageResource(R.drawable.default_cover);
			}

            // The scrim tint is applied to the cover whether it was loaded or is the default.
            int tintColor = ContextCompat.getColor(context, R.color.session_photo_scrim);
            coverImageView.setColorFilter(tintColor);
			
			if (emailView != null) {
                String email = accountAdapter.getEmail();
                emailView.setText(email);
            }

			// The list appears only with at least two other accounts. For example, three device
			// accounts with one active leave two, so the list is shown. Two accounts with one
			// active leave one, so the header is disabled and the indicator and list are hidden.
			if (accounts.isEmpty() || accounts.size() <= 1) {
                // not enough other accounts to switch to: hide the account list
                if (mExpandAccountBoxIndicator != null) {
					mExpandAccountBoxIndicator.setVisibility(View.GONE);
				}
				if (mAccountListContainer != null) {
					mAccountListContainer.setVisibility(View.GONE);
				}
				chosenAccountView.setEnabled(false);
			} else {
				chosenAccountView.setEnabled(true);
				if (mExpandAccountBoxIndicator != null) {
					mExpandAccountBoxIndicator.setVisibility(View.VISIBLE);
				}
				chosenAccountView
						.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The flag is flipped before the call because
                                // setupAccountBoxToggle reads it to choose the direction.
                                mAccountBoxExpanded = !mAccountBoxExpanded;
                                setupAccountBoxToggle();
							}
						});
				// The rows are rebuilt on every setup, so they reflect the current active account.
				populateAccountList(accounts);
			}
		}
	}

    /**
     * Animates between the drawer items and the account list according to mAccountBoxExpanded. It
     * runs only with a drawer layout and an account list, and when the activity has its own drawer
     * item, and then the items and indicator views must be set.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setupAccountBoxToggle() {
		int selfItem = activity.getSelfNavDrawerItem();
		if (mDrawerLayout != null && mAccountListContainer != null && selfItem != MaterialActivity.NAVDRAWER_ITEM_INVALID) {
			mExpandAccountBoxIndicator
					.setImageResource(mAccountBoxExpanded ? R.drawable.ic_drawer_accounts_collapse
							: R.drawable.ic_drawer_accounts_expand);
			// The list's resting offset is a quarter of its height, upward. For example, a
			// 400-pixel list gives -400/4 = -100, so it slides down from 100 pixels above.
			int baseDrawerHeight = -mAccountListContainer.getHeight() / 4;
			// A translation of 0 means the list has not been offset yet. It is first made
			// transparent and moved up so that expanding has a starting point. After a collapse it
			// already rests at the offset.
			if (mAccountBoxExpanded
					&& mAccountListContainer.getTranslationY() == 0) {
				mAccountListContainer.setAlpha(0);
				mAccountListContainer.setTranslationY(baseDrawerHeight);
			}
			AnimatorSet set = new AnimatorSet();
			// Final visibilities are set once the animation ends. Cancellation is routed to the
			// same code, so an interrupted toggle still leaves one container visible and the other
			// invisible.
			set.addListener(new AnimatorListenerAdapter() {
				@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				@Override
				public void onAnimationEnd(Animator animation) {
					mDrawerItemsListContainer
							.setVisibility(mAccountBoxExpanded ? View.INVISIBLE
									: View.VISIBLE);
					mAccountListContainer
							.setVisibility(!mAccountBoxExpanded ? View.INVISIBLE
									: View.VISIBLE);
				}

				@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				@Override
				public void onAnimationCancel(Animator animation) {
					onAnimationEnd(animation);
				}
			});
			// On expand, the list is made visible first so its fade-in can be seen. The drawer
			// items fade out over 200 ms, then the list fades in and slides to 0 together, 400 ms
			// in all.
			if (mAccountBoxExpanded) {
				// expand
				mAccountListContainer.setVisibility(View.VISIBLE);
				AnimatorSet subSet = new AnimatorSet();
				subSet.playTogether(
						ObjectAnimator
								.ofFloat(mAccountListContainer,
										View.ALPHA, 1).setDuration(
										ACCOUNT_BOX_EXPAND_ANIM_DURATION),
								ObjectAnimator
										.ofFloat(mAccountListContainer,
												View.TRANSLATION_Y, 0)
										.setDuration(
												ACCOUNT_BOX_EXPAND_ANIM_DURATION));
				set.playSequentially(
						ObjectAnimator
								.ofFloat(mDrawerItemsListContainer,
										View.ALPHA, 0).setDuration(
										ACCOUNT_BOX_EXPAND_ANIM_DURATION),
						subSet);
				set.start();
			} else {
				// collapse
				mDrawerItemsListContainer.setVisibility(View.VISIBLE);
				AnimatorSet subSet = new AnimatorSet();
				subSet.playTogether(
						ObjectAnimator
								.ofFloat(mAccountListContainer,
										View.ALPHA, 0).setDuration(
										ACCOUNT_BOX_EXPAND_ANIM_DURATION),
						ObjectAnimator.ofFloat(mAccountListContainer,
								View.TRANSLATION_Y, baseDrawerHeight)
								.setDuration(
										ACCOUNT_BOX_EXPAND_ANIM_DURATION));
				set.playSequentially(subSet, ObjectAnimator
						.ofFloat(mDrawerItemsListContainer, View.ALPHA, 1)
						.setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION));
				set.start();
			}
		}
	}

	/**
	 * Old rows are removed first, so repeated setup calls don't duplicate them. Each row is
	 * inflated without attaching and then added explicitly.
	 */
	private void populateAccountList(List<Account> accounts) {
        if (mAccountListContainer != null) {
            mAccountListContainer.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            for (Account account : accounts) {
                View itemView = layoutInflater.inflate(R.layout.list_item_account,
                        mAccountListContainer, false);
                ((TextView) itemView.findViewById(R.id.profile_email_text)).setText(account.name);

                // This needs to be final so we can use it in an anonymous
                // inner class below
                final String accountName = account.name;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConnectivityManager cm = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        // Switching happens only with a connected active network. Otherwise a
                        // toast is shown, the drawer closes and the current account stays.
                        if (info != null && info.isConnected()) {
                            Logger.d(TAG, "User requested switch to account: " + accountName);
                            // The new account is stored before setupAccountBox runs, so the
                            // rebuilt header shows it and the list excludes it.
                            AccountUtils.setActiveAccount(context, accountName);
                            activity.onAccountChangeRequested();
                            activity.startLoginProcess();
                            mAccountBoxExpanded = false;
                            setupAccountBoxToggle();
                            // Gravity.START exists from Ice Cream Sandwich on. Older releases use
                            // LEFT instead.
                            if (ApplicationUtils.hasIceCreamSandwich()) {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            } else {
                                mDrawerLayout.closeDrawer(Gravity.LEFT);
                            }
                            activity.setupAccountBox();
                        } else {
                            Toast.makeText(context, R.string.no_connection_cant_login, Toast.LENGTH_SHORT).show();
                            if (ApplicationUtils.hasIceCreamSandwich()) {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            } else {
                                mDrawerLayout.closeDrawer(Gravity.LEFT);
                            }
                        }
                    }
                });
                mAccountListContainer.addView(itemView);
            }
        }
	}

}
