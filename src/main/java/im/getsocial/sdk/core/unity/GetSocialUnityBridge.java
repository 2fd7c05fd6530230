/*
 * Exposes the GetSocial SDK to a Unity game through one shared bridge object, obtained with
 * initBridge. Each public method forwards its arguments to the GetSocial instance by posting work
 * through the inherited runOnUiThread: a Runnable for calls with no result, or a Callable plus a
 * default value for queries. The getSocial field is filled only inside onResume's posted task, and
 * every forwarding method except onPause dereferences it without a null check, so that task needs
 * to have run first. SDK results are reshaped for the Unity side: save data and referral data
 * become strings, and invite images become Base64 PNG text.
 */
package im.getsocial.sdk.core.unity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.GetSocialBuildConfig;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.notification.UnreadNotificationsCountMonitor;
import im.getsocial.sdk.core.plugins.AuthPlugin;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.rawdata.OnRawDataListener;
import im.getsocial.sdk.core.rawdata.RawData;
import im.getsocial.sdk.core.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialUnityBridge extends UnityBridgeBase {

	/**
	 * Replaced on every onResume from the current Unity activity; stays null until that task runs,
	 * or if GetSocial.getInstance returns null.
	 */
	private GetSocial getSocial;
	/**
	 * Lazily created by initBridge and then reused for the life of the process.
	 */
	private static GetSocialUnityBridge instance = null;

	/**
	 * Set inside the posted task, after the SDK call, so authenticateGame forwards to the SDK at
	 * most once per bridge object.
	 */
	private boolean wasAuthenticateGameCalled;

	/**
	 * Creates the instance on the first call, and on every call, the first included, runs onResume
	 * so the GetSocial instance is refreshed for the current activity.
	 */
	public static GetSocialUnityBridge initBridge() {
		if (instance == null) {
			instance = new GetSocialUnityBridge();
		}

		instance.onResume();
		return instance;
	}

	private GetSocialUnityBridge() {
		// Outside the master build environment, log verbosity is set to level 2.
		if (!GetSocialBuildConfig.isMasterEnvironment()) {
			Log.setVerbosityLevel(2);
		}
	}

	public void onPause() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Guarded because onResume may have produced no GetSocial instance, or may not
				// have run yet.
				if (getSocial != null) {
					getSocial.onPause();
				}
			}
		});
	}

	public void onResume() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The activity is read when the UI thread runs the task, not when onResume is
				// called.
				Activity activity = UnityPlayer.currentActivity;
				getSocial = GetSocial.getInstance(activity);

				if (getSocial != null) {
					// Unity-specific configuration is applied before getSocial.onResume, so the
					// dialog layer type and the Unity analytics tag are in place when the SDK
					// resumes.
					setupGetSocialForUnity();
					getSocial.onResume(activity);
				} else {
					Log.e("UnityBridge failed to initialized GetSocial. Errors ahead.");
				}
			}
		});
	}

	public void authenticateGame(final String key, final GetSocial.OperationObserver observer) {
		if (!wasAuthenticateGameCalled) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getSocial.authenticateGame(key, observer);
					wasAuthenticateGameCalled = true;
				}
			});
		}
	}

	/**
	 * The SDK reports save data as JSON and only its "data" field reaches the caller:
	 * {"data":"abc"} gives "abc". Malformed JSON or a missing "data" key turns into onFailure.
	 */
	public void getLastSave(final GetSocial.OperationObserver observer) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.getLastSave(new GetSocial.OperationObserver() {
					@Override
					public void onSuccess(String data) {
						try {
							JSONObject json = new JSONObject(data);
							observer.onSuccess(json.getString("data"));
						} catch (JSONException exception) {
							observer.onFailure();
						}
					}

					@Override
					public void onFailure() {
						observer.onFailure();
					}
				});
			}
		});
	}

	/**
	 * Fire-and-forget: there is no callback, so the caller cannot learn whether the save
	 * succeeded.
	 */
	public void save(final String state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.save(state);
			}
		});
	}

	public void setOnLayerStateChangeListener(final GetSocial.OnLayerStateChangeListener onLayerStateChangeListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setOnLayerStateChangeListener(onLayerStateChangeListener);
			}
		});
	}

	public void setOnInviteFriendsListener(final GetSocial.InviteFriendsListener inviteFriendsListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setInviteFriendsListener(inviteFriendsListener);
			}
		});
	}

	public void setOnUnreadNotificationsCountChangeListener(final GetSocial.OnUnreadNotificationsCountChangedListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setOnUnreadNotificationsCountChangedListener(listener);
			}
		});
	}

	public void setOnLoginRequestListener(final GetSocial.OnLoginRequestListener onLoginRequestListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setOnLoginRequestListener(onLoginRequestListener);
			}
		});
	}

	/**
	 * Needs no GetSocial instance: the serialized builder is deserialized and shown by ViewBuilder
	 * itself.
	 */
	public void showSerializedView(final String serializedViewBuilder) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewBuilder.deserializeAndShow(serializedViewBuilder);
			}
		});
	}

	public void closeView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.closeView();
			}
		});
	}

	public void restoreView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.restoreView();
			}
		});
	}

	public boolean isUserAuthenticated() {
		// false is the default value handed to runOnUiThread along with the query.
		return runOnUiThread(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return getSocial.isUserAuthenticated();
			}
		}, false);
	}

	public boolean isGameAuthenticated() {
		return runOnUiThread(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return getSocial.isGameAuthenticated();
			}
		}, false);
	}

	public void postActivity(final String text,
							 final byte[] imageData,
							 final String buttonText,
							 final String action,
							 final String tags,
							 final GetSocial.OperationObserver operationObserver) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.postActivity(text, imageData, buttonText, action, tags, operationObserver);
			}
		});
	}

	public void setOnActivityActionClickListener(final GetSocial.OnActivityActionClickListener onActivityActionClickListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setOnActivityActionClickListener(onActivityActionClickListener);
			}
		});
	}

	public void setOnGameAvatarClickHandler(final GetSocial.OnGameAvatarClickHandler onGameAvatarClickHandler) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setOnGameAvatarClickHandler(onGameAvatarClickHandler);
			}
		});
	}

	public void setOnUserAvatarClickHandler(final GetSocial.OnUserAvatarClickHandler onUserAvatarClickHandler) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setOnUserAvatarClickHandler(onUserAvatarClickHandler);
			}
		});
	}

	public void setOnInviteButtonClickListener(final GetSocial.OnInviteButtonClickListener onInviteButtonClickListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setOnInviteButtonClickListener(onInviteButtonClickListener);
			}
		});
	}

	public void setOnUserGeneratedContentListener(final GetSocial.OnUserGeneratedContentListener onUserGeneratedContentListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setOnUserGeneratedContentListener(onUserGeneratedContentListener);
			}
		});
	}

	public void setOnReferralDataReceivedListener(final OnReferralDataReceivedListener onReferralDataReceivedListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each referral map becomes one JSON object in an array. A single map {source=x}
				// gives [{"source":"x"}], and an empty list gives "[]".
				GetSocial.OnReferralDataReceivedListener listener = new GetSocial.OnReferralDataReceivedListener() {
					@Override
					public void onReferralDataReceived(List<Map<String, String>> referralData) {
						JSONArray jsonArray = new JSONArray();
						for (Map<String, String> map : referralData) {
							jsonArray.put(new JSONObject(map));
						}
						onReferralDataReceivedListener.onReferralDataReceived(jsonArray.toString());
					}
				};
				getSocial.setOnReferralDataReceivedListener(listener);
			}
		});
	}

	public void registerInvitePlugin(final String provider, final UnityInvitePlugin unityInvitePlugin) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Unity plugin is wrapped in InvitePluginAdapter, so the SDK sees an ordinary
				// InvitePlugin registered under the given provider name.
				getSocial.registerPlugin(provider, new InvitePluginAdapter(unityInvitePlugin));
			}
		});
	}

	public void verifyUserIdentity(final String provider, final Map<String, String> userIdentity, final AuthPlugin.VerifyIdentityObserver callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.verifyUserIdentity(provider, userIdentity, callback);
			}
		});
	}

	public void clearUserIdentity(final String provider, final Map<String, String> criteria, final AuthPlugin.ClearIdentityObserver callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.clearUserIdentity(provider, criteria, callback);
			}
		});
	}

	public GetSocial.UserIdentityObserver.UserIdentity getAuthenticatedUser() {
		// An empty UserIdentity, built before posting, serves as the default value for the query.
		final GetSocial.UserIdentityObserver.UserIdentity defaultValue = new GetSocial.UserIdentityObserver.UserIdentity();
		return runOnUiThread(new Callable<GetSocial.UserIdentityObserver.UserIdentity>() {
			@Override
			public GetSocial.UserIdentityObserver.UserIdentity call() throws Exception {
				return getSocial.getUserIdentity();
			}
		}, defaultValue);
	}

	public String getLanguage() {
		// "en" is the default value for this query.
		return runOnUiThread(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return getSocial.getLanguage();
			}
		}, "en");
	}

	public void setLanguage(final String languageCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.setLanguage(languageCode);
			}
		});
	}

	/**
	 * Read straight from the static GetSocial configuration, on the calling thread and without
	 * using the getSocial field.
	 */
	public Configuration getConfiguration() {
		return GetSocial.getConfiguration();
	}

	public int getNumberOfUnreadNotifications() {
		// The count comes from the UnreadNotificationsCountMonitor singleton rather than from the
		// GetSocial instance; 0 is the default.
		return runOnUiThread(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				return UnreadNotificationsCountMonitor.getInstance().getNumber();
			}
		}, 0);
	}

	public String[] getSupportedInviteProviders() {
		// An empty array, not null, is the default, so callers can iterate the result without a
		// null check.
		return runOnUiThread(new Callable<String[]>() {
			@Override
			public String[] call() throws Exception {
				return getSocial.getSupportedInviteProviders();
			}
		}, new String[0]);
	}

	public void inviteFriendsUsingProvider(final String providerId,
										   final String subject,
										   final String text,
										   final byte[] imageData,
										   final String jsonReferralData) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No image bytes means no Bitmap. BitmapFactory.decodeByteArray also yields null
				// when the bytes cannot be decoded.
				Bitmap image = imageData == null ? null : BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				Map<String, String> referralData = null;
				// Malformed referral JSON is logged and dropped: the invite still goes out, with a
				// null referral map.
				try {
					if (jsonReferralData != null) {
						JSONObject jsonObject = new JSONObject(jsonReferralData);
						referralData = Utilities.jsonObjectToMap(jsonObject);
					}
				} catch (JSONException e) {
					Log.w("Ignoring specified referral data, reason: internal error");
				}

				getSocial.inviteFriendsUsingProvider(providerId, subject, text, image, referralData);
			}
		});
	}

	public void getLeaderboard(final String leaderboardId, final OnRawDataListener onRawDataListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RawData.getLeaderboard(leaderboardId, onRawDataListener);
			}
		});
	}

	public void getLeaderboards(final List<String> leaderboardIds, final OnRawDataListener onRawDataListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Converting to a HashSet drops duplicate ids and does not keep the caller's
				// order.
				RawData.getLeaderboards(new HashSet<>(leaderboardIds), onRawDataListener);
			}
		});
	}

	/**
	 * Offset and count are passed through unchanged, with no range checks in the bridge.
	 */
	public void getLeaderboards(final int offset, final int count, final OnRawDataListener onRawDataListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RawData.getLeaderboards(offset, count, onRawDataListener);
			}
		});
	}

	public void getLeaderboardScores(final String leaderboardId, final int offset, final int count, final int scoreType, final OnRawDataListener onRawDataListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RawData.getLeaderboardScores(leaderboardId, offset, count, scoreType, onRawDataListener);
			}
		});
	}

	public void submitLeaderboardScore(final String leaderboardId, final int score, final SubmitLeaderboardScoreListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK reports the new rank as an Integer, which is handed to the Unity
				// listener as is. A failure is logged first and then forwarded with the same
				// exception.
				getSocial.submitLeaderboardScore(leaderboardId, score, new GetSocial.OnOperationResultListener<Integer>() {
					@Override
					public void onSuccess(Integer newRank) {
						listener.onSuccess(newRank);
					}

					@Override
					public void onFailure(Exception exception) {
						Log.e(exception.getMessage());
						listener.onFailure(exception);
					}
				});
			}
		});
	}

	/**
	 * Same shape as submitLeaderboardScore: a success passes the external id through, and a
	 * failure is logged and then forwarded.
	 */
	public void getExternalId(final String provider, final String getSocialId, final GetExternalIdListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSocial.getExternalId(provider, getSocialId, new GetSocial.OnOperationResultListener<String>() {
					@Override
					public void onSuccess(String externalId) {
						listener.onSuccess(externalId);
					}

					@Override
					public void onFailure(Exception exception) {
						Log.e(exception.getMessage());
						listener.onFailure(exception);
					}
				});
			}
		});
	}

	/**
	 * Compile-time constants, returned directly with no hop to the UI thread.
	 */
	public String getVersion() {
		return GetSocial.VERSION;
	}

	public String getEnvironment() {
		return GetSocialBuildConfig.ENVIRONMENT;
	}

	/**
	 * Runs on every resume, so the Unity analytics tag and the dialog layer type are reapplied
	 * each time the activity resumes. The layer-type change sits inside a
	 * beginTransaction/endTransaction pair.
	 */
	private void setupGetSocialForUnity() {
		Analytics.sdk = Analytics.Sdk.Unity;

		Configuration configuration = GetSocial.getConfiguration();
		configuration.beginTransaction();
		configuration.setLayerType(GetSocial.LAYER_TYPE_DIALOG);
		configuration.endTransaction();
	}

	/**
	 * Lets a Unity-side invite plugin pass for an InvitePlugin by turning the Bitmap the SDK
	 * supplies into a string the Unity side can take.
	 */
	private class InvitePluginAdapter extends InvitePlugin {

		private UnityInvitePlugin unityInvitePlugin;

		public InvitePluginAdapter(UnityInvitePlugin unityInvitePlugin) {
			this.unityInvitePlugin = unityInvitePlugin;
		}

		@Override
		public void inviteFriends(final Context context, final String subject, final String text, final String referralData, final Bitmap image, final InviteFriendsObserver callback) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Without an image, an empty string is passed to the Unity plugin rather than
					// null.
					String serializedImage = "";
					if (image != null) {
						// The image is encoded as PNG and then Base64 text.
						serializedImage = Utilities.encodeBitmapToBase64(image, Bitmap.CompressFormat.PNG, 100);
					}

					unityInvitePlugin.inviteFriends(context, subject, text, serializedImage, callback);
				}
			});
		}

		@Override
		public boolean isAvailableForDevice(final Context context) {
			return unityInvitePlugin.isAvailableForDevice(context);
		}
	}
}
