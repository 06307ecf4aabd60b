/*
 * Pings each IP of a semicolon-separated list once in background tasks and keeps the best time for
 * each host. Once every IP has reported finished, it picks the fastest and passes it to the
 * registered recommendation listener. The two maps are shared between the ping callbacks and the
 * completion check, and they are cleared at the start of each round. Fast reachable hosts are also
 * pushed to IpOptimizate as the vote during the round, before the final pick.
 */
package com.sellanor.network.optimize;

import android.os.AsyncTask;

import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class ServiceRecommondUtil {
	private static final class InstanceHolder {
		static final ServiceRecommondUtil SERVICE_RECOMMOND_UTIL = new ServiceRecommondUtil();
	}

	public static ServiceRecommondUtil getInstance() {
		return InstanceHolder.SERVICE_RECOMMOND_UTIL;
	}

	/**
	 * Maps each resolved host address to its lowest recorded ping time as a Float; unreachable
	 * hosts hold 800 unless a real time was stored first.
	 */
	Map<String, Object> ipSpeedLists = new HashMap<String, Object>();
	/**
	 * Keys are the IPs exactly as written in the list, set to "1" when their ping finishes; the
	 * map's size is compared with needPingIpCount.
	 */
	Map<String, Object> networkProcessStatus = new HashMap<String, Object>();

	private NotifyRecommondServiceListener registerRecommondServiceListener;

	public static interface NotifyRecommondServiceListener {
		void result(String comm);

	}

	private int needPingIpCount = 0;
	private String ipList = "";
	private String recommondServiceIp = "";

	public String getIpList() {
		return ipList;
	}

	public void setIpList(String ipList) {
		this.ipList = ipList;
	}

	public void startPing() {
		ipSpeedLists.clear();
		networkProcessStatus.clear();
		// An empty list starts nothing and leaves needPingIpCount at its value from the previous
		// round.
		if (ipList.length() > 0) {
			// split drops trailing empty pieces, so "a;b;" yields two entries and two pings.
			String[] ipArr = ipList.split(";");
			needPingIpCount = ipArr.length;
			for (int i = 0; i < ipArr.length; i++) {
				System.out.println(ipArr[i]);
				new PingAsync().execute(ipArr[i]);
			}
		}
	}

	public int getNeedPingIpCount() {
		return needPingIpCount;
	}

	public void setNeedPingIpCount(int needPingIpCount) {
		this.needPingIpCount = needPingIpCount;
	}

	public String getRecommondServiceIp() {
		return recommondServiceIp;
	}

	public void setRecommondServiceIp(String recommondServiceIp) {
		this.recommondServiceIp = recommondServiceIp;
	}

	private class PingAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(final String... params) {
			String ip = params[0];
			try {
				// Makes one attempt with a 500 ms timeout per address.
				Ping.onAddress(ip).setTimeOutMillis(500).setTimes(1)
						.doPing(new Ping.PingListener() {

							@Override
							public void onResult(PingResult pingResult) {
								try {
									System.out.println(pingResult.toString());
									System.out.println(pingResult
											.getAddress().getHostAddress());
									if (pingResult.isReachable()) {
										if (pingResult.getTimeTaken() < IpOptimizate
												.getInstance()
												.getDefaultMinPingTimeDelay()) {
											IpOptimizate
													.getInstance()
													.setVoteIp(
															pingResult
																	.getAddress()
																	.getHostAddress());
										}
										// A host already present keeps the smaller of its stored
										// and new times: stored 60 and new 45 leaves 45.
										if (!ipSpeedLists
												.containsKey(pingResult
														.getAddress()
														.getHostAddress())) {
											ipSpeedLists
													.put(pingResult
															.getAddress()
															.getHostAddress(),
															pingResult
																	.getTimeTaken());
										} else {
											float tm = pingResult.getTimeTaken();
											// The cast holds because every stored value is a boxed
											// Float.
											float old = (Float) ipSpeedLists
													.get(pingResult
															.getAddress()
															.getHostAddress());
											if (old > tm) {
												ipSpeedLists
														.put(pingResult
																.getAddress()
																.getHostAddress(),
																tm);
											}
										}
									} else {
										// unreachable hosts get a high placeholder time
										if (!ipSpeedLists
												.containsKey(pingResult
														.getAddress()
														.getHostAddress())) {
											ipSpeedLists
													.put(pingResult
															.getAddress()
															.getHostAddress(),
															Float.valueOf("800"));
										}
									}

								} catch (Exception e) {
								}
							}

							@Override
							public void onFinished() {
								try {
									System.out.println("ping end");
									System.out.println(ipSpeedLists.toString());
									// Marked under the list's own string, not the resolved address
									// used as the key in ipSpeedLists.
									networkProcessStatus.put(ip, "1");
									System.out.println(networkProcessStatus);
									innerPingListener.onFinish();
								} catch (Exception e) {
								}

							}
						});
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	public interface NetworkPingListener {
		void onFinish();
	}

	// once every IP has been pinged, recommends the one with the lowest time
	public NetworkPingListener innerPingListener = new NetworkPingListener() {

		@Override
		public void onFinish() {
			try {
				// Only the callback that brings the finished count up to the expected total makes
				// the pick; earlier calls return without effect.
				int count = ServiceRecommondUtil.getInstance().networkProcessStatus.size();
				if (count > 0 && count == ServiceRecommondUtil.getInstance()
						.getNeedPingIpCount()) {
					// Starting at 1000 lets the 800 placeholder of an unreachable host win when no
					// reachable time is lower.
					float minSpeed = 1000;
					String selectIp = "";
					for (String key : ServiceRecommondUtil.getInstance().ipSpeedLists
							.keySet()) {
						float tmpspeed = (Float) ServiceRecommondUtil
								.getInstance().ipSpeedLists.get(key);
						// The strict comparison keeps the first host met in HashMap order on a
						// tie; with a=40 and b=800, a is chosen.
						if (minSpeed > tmpspeed) {
							minSpeed = tmpspeed;
							selectIp = key;
						}
						System.out.println("key= "
								+ key
								+ " and value= "
								+ ServiceRecommondUtil.getInstance().ipSpeedLists
										.get(key));
					}
					// With no stored times the selection stays empty and no listener is notified.
					if (selectIp.length() > 0) {
						System.out.println("recommond---" + selectIp);
						ServiceRecommondUtil.getInstance().setRecommondServiceIp(selectIp);
						if (ServiceRecommondUtil.getInstance().getRegisterRecommondServiceListener() != null) {
							ServiceRecommondUtil.getInstance().getRegisterRecommondServiceListener()
									.result(selectIp);
						}
					}
				}
			} catch (Exception e) {
			}
		}

	};

	public NotifyRecommondServiceListener getRegisterRecommondServiceListener() {
		return registerRecommondServiceListener;
	}

	public void setRegisterRecommondServiceListener(
			NotifyRecommondServiceListener registerRecommondServiceListener) {
		this.registerRecommondServiceListener = registerRecommondServiceListener;
	}

}
