/*
 * Supplies the ack-layer settings and callbacks expected by AbsAckVars with fixed answers: queries
 * return null, false or zero, and notification methods do nothing. Any caller must therefore
 * accept empty host lists, absent protocol entities and disabled features. Work handed to execute
 * is dropped, and markRequest, the receiver registrations and the reporting hooks have no effect.
 */
package com.zaltatro.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.zaltatro.common.network.netgate.AckHostConfigEntity;
import com.zaltatro.common.network.netgate.HostKeyProtocolEntity;
import com.zaltatro.common.network.netgate.NetgateEntity;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.retry.RetryConfigInfo;
import com.zaltatro.common.network.retry.RetryExtraParam;
import com.zaltatro.common.network.retrystatics.RetryStaticsLOG;
import com.zaltatro.datacollect.util.ContextHolder;

import java.util.Hashtable;
import java.util.List;

public class KGACKVariables extends AbsAckVars {
   /**
    * The runnable is neither run nor queued, so code that submits work here and waits for it will
    * never see it finish.
    */
   public void execute(Runnable runnable) {
   }

   public boolean canUseUnicomProxy() {
      return false;
   }

   /**
    * Callers get null, not an empty list, so they must check before iterating.
    */
   public List<String> getAckDnsAddress(String host) {
      return null;
   }

   public List<AckHostConfigEntity.UrlHostEntity> getAckHostList(String host) {
      return null;
   }

   public HostKeyProtocolEntity getAckProtocolEntity(String host) {
      return null;
   }

   public HostKeyProtocolEntity getExtraAckProtocolEntity(String host) {
      return null;
   }

   public List<NetgateEntity> getNetgate(String host) {
      return null;
   }

   public List<String> getRequestRetryUrls(RequestPackage requestPackage) {
      return null;
   }

   public AbsHttpClient getHttpClient() {
      return null;
   }

   /**
    * Always returns 0, so a duration computed as now minus this value equals the current clock
    * reading.
    */
   public long getStartTime() {
      return 0L;
   }

   public void setServerTime(long serverTime) {
   }

   public void setLocalServers(String servers) {
   }

   public void setLastNetworkActiveMillies(long millis) {
   }

   public int getDefalutRawResource() {
      return 0;
   }

   /**
    * Reports false for every host and address, and the availability change is not recorded
    * anywhere.
    */
   public boolean setAckDnsAddressAvailable(String host, String address, boolean available) {
      return false;
   }

   public String getAckUrl() {
      return null;
   }

   public String getBackupAddress() {
      return null;
   }

   public String getBgServiceConnectAction() {
      return null;
   }

   public Hashtable<String, String> getAckRequestParams() {
      return null;
   }

   @Override
   public void markRequest(String key, String value, int type, int count) {

   }

   public boolean isBgProcess() {
      return false;
   }

   public boolean isProbePickUp() {
      return false;
   }

   /**
    * Answers false for any context passed, including null.
    */
   public boolean isAvalidNetSetting(Context context) {
      return false;
   }

   /**
    * This is the only member returning a live value, the process context from ContextHolder.
    */
   public Context getContext() {
      return ContextHolder.getContext();
   }

   public String getKingProxyCheckUrl(String host) {
      return null;
   }


   public void reportKingProxyError(int errorCode, String message, Exception exception, long duration) {
   }

   /**
    * Like setAckDnsAddressAvailable, returns false without storing the host's netgate state.
    */
   public boolean setNetgateAvailable(String host, boolean available) {
      return false;
   }

   public void sendException(boolean fatal, boolean upload, String message) {
   }

   public void networkHasReady() {
   }

   public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
   }

   public void registerSysReceiver(BroadcastReceiver receiver, IntentFilter filter) {
   }

   public RetryConfigInfo getRetryConfigInfo(String host) {
      return null;
   }

   public String getRetryTime() {
      return null;
   }

   /**
    * Receives the full outcome of an attempt, including client, exception, status code, retry flag
    * and index out of count, and discards all of it.
    */
   public void handleNetQuality(AbsHttpClient client, RetryExtraParam param, RequestPackage requestPackage, Exception exception, int code, boolean retried, int index, int count) {
   }


   /**
    * Reported as off here, independently of the AbsHttpVars flag that
    * KGHttpVariables.isEnableProtocolRetry returns.
    */
   public boolean isEnableProtocolRetry() {
      return false;
   }

   public RetryStaticsLOG getRetryStaticsLOG() {
      return null;
   }
}
