/*
 * Drives an XMPP connection through the Smack library for account registration, login and logout,
 * reporting progress to the caller's Handler as Constants message codes. The connection and its
 * configuration are static and built once by the first constructor from ip, port and domain, so
 * setIp, setPort and setDomain must be called before any ImManager is created; later instances
 * reuse the same connection. Registration and login each run on a new thread, connect first if
 * needed, and post CONNECTING, then REGISTING or LOGINING, then a success or failure code. Logout
 * runs on the caller's thread.
 */
package com.solrerex.sylarim.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrerex.sylarim.util.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.XMPPError;

public class ImManager {
	private static String TAG = ImManager.class.getSimpleName();
	private static String ip = "";// 即时通讯服务器地址
	private static int port;// 即时通讯服务器端口
	private static String domain;
	private static XMPPConnection connection;
	private static ConnectionConfiguration connConfig;
	/**
	 * Receives every progress and result message; failures carry their text in a Bundle under
	 * REGIST_ERROR or LOGIN_ERROR, except a failed connect during login.
	 */
	private final Handler mHandler;
	private final Context context;
	private ExecutorService executorService;

	public ImManager(Context context, Handler handler) {
		this.context = context;
		this.mHandler = handler;
		executorService = Executors.newSingleThreadExecutor();
		// Later constructions skip this block, so changes to ip, port or domain made after the
		// first instance do not reach the connection.
		if (connection == null) {
			connConfig = new ConnectionConfiguration(ip, port);
			connConfig.setCompressionEnabled(false); // 关闭压缩
			connConfig.setSelfSignedCertificateEnabled(false);
			connConfig.setSASLAuthenticationEnabled(true);
			connConfig.setVerifyChainEnabled(false);
			// TLS is required, while certificate chain checking is off and self-signed
			// certificates are not enabled.
			connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			connConfig.setServiceName(domain);
			connection = new XMPPConnection(connConfig);
		}

	}

	/**
	 * Connects only when asked and not yet connected; a failed connect is logged and the same
	 * unconnected object is still returned, so callers must check isConnected themselves.
	 */
	public XMPPConnection getConnection(boolean isNeedConnect) {
		if (isNeedConnect && !connection.isConnected()) {
			try {
				connection.connect();
			} catch (XMPPException e) {
				Log.e(ImManager.TAG, e.toString());
				e.printStackTrace();
			}
		}
		return connection;
	}

	public ExecutorService getExecutorService() {
		return this.executorService;
	}

	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	public void registAsmackCount(final String name, final String pass) {
		new Thread() {
			@Override
			public void run() {
				if (!connection.isConnected())
					try {
						mHandler.sendEmptyMessage(Constants.CONNECTING);
						connection.connect();
					} catch (XMPPException e) {
						Log.e(ImManager.TAG, e.toString());
						e.printStackTrace();
						Bundle data = new Bundle();
						data.putString("REGIST_ERROR", e.toString());
						Message msg = new Message();
						msg.setData(data);
						msg.what = Constants.REGIST_FAILURE;
						mHandler.sendMessage(msg);
						return;
					}

				mHandler.sendEmptyMessage(Constants.REGISTING);
				Registration reg = new Registration();
				// Matching on the request's packet ID ties the listener to the reply for this one
				// registration.
				PacketFilter filter = new AndFilter(new PacketIDFilter(
						reg.getPacketID()), new PacketTypeFilter(IQ.class));
				PacketListener packetListener = new PacketListener() {
					@Override
					public void processPacket(Packet packet) {
						Log.e(ImManager.TAG, packet.toXML());
						// Removes itself on the first matching packet, so each registration
						// produces at most one result message.
						connection.removePacketListener(this);
						if (packet instanceof IQ) {
							IQ response = (IQ) packet;
							// ERROR replies send REGIST_FAILURE with the error condition text,
							// RESULT sends REGISTED, and other IQ types send nothing.
							if (response.getType() == IQ.Type.ERROR) {
								XMPPError error = response.getError();

								String errorMessage = error.getCondition();
								Log
										.e(ImManager.TAG, errorMessage
												.toString());

								Bundle data = new Bundle();
								data.putString("REGIST_ERROR", errorMessage);
								Message msg = new Message();
								msg.setData(data);
								msg.what = Constants.REGIST_FAILURE;
								mHandler.sendMessage(msg);
							} else if (response.getType() == IQ.Type.RESULT) {
								mHandler.sendEmptyMessage(Constants.REGISTED);
							}
						}
					}
				};
				// The listener is added before the request is sent, so a fast reply cannot arrive
				// unobserved.
				connection.addPacketListener(packetListener, filter);
				reg.setType(IQ.Type.SET);
				java.util.Map<String, String> attributes = new java.util.HashMap<String, String>();
				attributes.put("username", name);
				attributes.put("password", pass);
				reg.setAttributes(attributes);
				connection.sendPacket(reg);
			}
		}.start();
	}

	public void loginAsmackCount(final String name, final String pass) {
		new Thread() {
			@Override
			public void run() {
				if (!connection.isConnected())
					try {
						mHandler.sendEmptyMessage(Constants.CONNECTING);
						connection.connect();
					} catch (XMPPException e) {
						Log.e(ImManager.TAG, e.toString());
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Constants.LOGIN_FAILURE;
						// Unlike the other failures, this one puts the exception's cause in
						// msg.obj and sets no Bundle, so the handler must read it differently.
						msg.obj = e.getCause();
						mHandler.sendMessage(msg);
						return;
					}
				// An already authenticated connection skips login and reports LOGINED directly
				// when a context is present.
				if (!connection.isAuthenticated()) {
					mHandler.sendEmptyMessage(Constants.LOGINING);
					try {
						connection.login(name, pass, "usedcarandroid");
						// login returns only once the server has accepted it, and throws otherwise.
						if (context != null) {
							Log.e(ImManager.TAG, "登录成功，跳转到消息发送页面");
							mHandler.sendEmptyMessage(Constants.LOGINED);
						}
					} catch (XMPPException e) {
						Log.e(ImManager.TAG, e.toString());
						String errorcodestr = e.getMessage();
						// Prefers the exception message and falls back to toString when it is
						// null, so LOGIN_ERROR is always set for this failure.
						if (errorcodestr != null) {
							Bundle data = new Bundle();
							data.putString("LOGIN_ERROR", errorcodestr);
							Message msg = new Message();
							msg.setData(data);
							msg.what = Constants.LOGIN_FAILURE;
							mHandler.sendMessage(msg);
						} else {
							Bundle data = new Bundle();
							data.putString("LOGIN_ERROR", e.toString());
							Message msg = new Message();
							msg.setData(data);
							msg.what = Constants.LOGIN_FAILURE;
							mHandler.sendMessage(msg);
						}

					} catch (Exception e) {
						Log.e(ImManager.TAG, e.toString());
						Log.e(ImManager.TAG, "登录错误");
						Bundle data = new Bundle();
						data.putString("LOGIN_ERROR", e.toString());
						Message msg = new Message();
						msg.setData(data);
						msg.what = Constants.LOGIN_FAILURE;
						mHandler.sendMessage(msg);

					}

				} else {
					if (context != null) {
						mHandler.sendEmptyMessage(Constants.LOGINED);
						Log.e(ImManager.TAG, "已经处于登录状态，跳转到消息发送页面");
					}
				}
			}
		}.start();
	}

	/**
	 * Returns true also when nothing was connected or authenticated, since no step is attempted
	 * then; it is false only if sending the presence or disconnecting throws.
	 */
	public boolean loginOut() {
		boolean logoutsuccess = true;

		if (connection.isConnected() && connection.isAuthenticated()) {
			try {
				// Sent before disconnecting so the server receives the offline state over the
				// still-open connection.
				Presence presence = new Presence(Presence.Type.unavailable);// 离线
				connection.sendPacket(presence);
				connection.disconnect();
				System.out
						.println(connection.getUser() + "退出即时通讯服务器成功！");
			} catch (Exception e) {
				logoutsuccess = false;
				System.out.println("退出即时通讯服务器失败！");
			}
		}
		return logoutsuccess;

	}

	/**
	 * Takes effect only if called before the first ImManager is constructed.
	 */
	public static void setIp(String ip) {
		ImManager.ip = ip;
	}

	public static void setPort(int port) {
		ImManager.port = port;
	}

	public static void setDomain(String domain) {
		ImManager.domain = domain;
	}

}
