/*
 * Holds one process-wide server IP choice (the vote), a blacklist and a ping threshold, and
 * rewrites URLs to use the vote instead of the default IP. init hands the semicolon-separated
 * candidates to ServiceRecommondUtil and resets the blacklist. exec starts the pings and registers
 * a callback that records the recommended IP and tells the caller's listener which vote is in
 * force.
 */
package com.sellanor.network.optimize;

import com.sellanor.optimizate.ip.IpAsyncDo;

import java.util.ArrayList;

public class IpOptimizate {
	private IpOptimizationListener ipOptimizationListener;
	/**
	 * Urlreplace substitutes the vote only for this exact text, so URLs holding any other host
	 * pass through unchanged.
	 */
	private String defaultIp = "203.0.113.10";
	/**
	 * Reachable hosts whose ping time is below this become the vote as soon as their result
	 * arrives, before the full recommendation is made.
	 */
	private float defaultMinPingTimeDelay = 100;
	private ArrayList<String> blackIp = new ArrayList<String>();
	/**
	 * Empty means no vote, and Urlreplace then returns URLs untouched.
	 */
	private  String voteIp = "";

	private static final class InstanceHolder {
		static final IpOptimizate IP_OPTIMIZATE = new IpOptimizate();
	}

	public static IpOptimizate getInstance() {
		return InstanceHolder.IP_OPTIMIZATE;
	}
	
	public boolean getBlackIp(String ip){
		return blackIp.contains(ip);
	}
	
	public void setBlackIp(String ip){
		blackIp.add(ip);
		// setVoteIp ignores empty strings, so the vote is cleared here directly.
		this.voteIp = "";
	} 
	
	public void init(String ipList){
		System.out.println(ipList);
		ServiceRecommondUtil.getInstance().setIpList(ipList);
		blackIp = new ArrayList<String>();
		IpAsyncDo.getInstance().requestIpConfig();
	}
	
	public void exec(IpOptimizationListener listener){
		ServiceRecommondUtil.getInstance().startPing();
		this.ipOptimizationListener = listener;
		// 注册监听
		 ServiceRecommondUtil.NotifyRecommondServiceListener recommondListener = new ServiceRecommondUtil.NotifyRecommondServiceListener() {
			@Override
			public void result(String comm) {
				IpOptimizate.getInstance().setVoteIp(comm);
				// The listener hears the IP in use, which stays as it was when comm is blacklisted.
				IpOptimizate.getInstance().getIpOptimizationListener().notify(IpOptimizate.getInstance().getVoteIp());
				
			}
		};
		ServiceRecommondUtil.getInstance().setRegisterRecommondServiceListener(recommondListener);
	}

	public IpOptimizationListener getIpOptimizationListener() {
		return ipOptimizationListener;
	}

	public void setIpOptimizationListener(
			IpOptimizationListener ipOptimizationListener) {
		this.ipOptimizationListener = ipOptimizationListener;
	}

	public String getVoteIp() {
		return voteIp;
	}

	public void setVoteIp(String voteIp) {
		System.out.println("voteIp black:"+blackIp);
		// Empty and blacklisted IPs are both ignored, which keeps the previous vote.
		if (voteIp.length() > 0 && !blackIp.contains(voteIp)) {
			this.voteIp = voteIp;
			IpAsyncDo.getInstance().selfCheck(voteIp);
		}
	}

	public String Urlreplace(String url) {
		String voteIp = getInstance().getVoteIp();
		System.out.println("voteIp:"+voteIp);
		if (voteIp.length() != 0) {
			url = url.replace(defaultIp, voteIp);
			System.out.println(url);
		}
		return url;
	}

	public float getDefaultMinPingTimeDelay() {
		return defaultMinPingTimeDelay;
	}

	public void setDefaultMinPingTimeDelay(float defaultMinPingTimeDelay) {
		this.defaultMinPingTimeDelay = defaultMinPingTimeDelay;
	}

	public static interface IpOptimizationListener {
		void notify(String comm);

	}
	
}
