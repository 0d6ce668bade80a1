/*
 * Holds everything one playback needs in a single Serializable object: the current and the next
 * items, their play addresses, a start position and statistics parameters. Each is set and read
 * through plain accessors with no checks, so unset references read as null and the position reads
 * as 0.
 */
package org.velreren.android.corejar.model;

import hessian._A;
import hessian._T;

import java.io.Serializable;

/**
 * What the player plays: album, episode or local download, the next ones, the addresses and the
 * statistics parameters. Passed to the player activity as an intent extra.
 */
public class PlayExtraObject implements Serializable {
	/**
	 * Kept fixed so that an instance written by one build still reads back in another; changing it
	 * makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = -3206113935426845387L;

	private _A mA;
	private _T mT;
	private _T mNextT;
	private DownloadObject mD;
	private DownloadObject mNextD;
	private String mPlayAddr;
	private String mNextPlayAddr;
	/**
	 * A separate address that includes ads, set and read independently of mPlayAddr; nothing here
	 * keeps the two in step.
	 */
	private String mPlayAddrWithADS;
	/** milliseconds */
	private long mPlayTime;
	/**
	 * Serialized along with the rest, so every element must itself be serializable or writing this
	 * object fails with NotSerializableException.
	 */
	private Object[] mForStatistics;
	private int mLikeStatus;

	public _A getA() {
		return mA;
	}

	public void setA(_A a) {
		mA = a;
	}

	public boolean ifNullAObject() {
		return mA == null;
	}

	public _T getT() {
		return mT;
	}

	public void setT(_T t) {
		mT = t;
	}

	public boolean ifNullTObject() {
		return mT == null;
	}

	public _T getNextT() {
		return mNextT;
	}

	public void setNextT(_T t) {
		mNextT = t;
	}

	public boolean ifNullTNextObject() {
		return mNextT == null;
	}

	public DownloadObject getD() {
		return mD;
	}

	public void setD(DownloadObject d) {
		mD = d;
	}

	public boolean ifNullDObject() {
		return mD == null;
	}

	public DownloadObject getNextD() {
		return mNextD;
	}

	public void setNextD(DownloadObject d) {
		mNextD = d;
	}

	public String getPlayAddr() {
		return mPlayAddr;
	}

	public void setPlayAddr(String addr) {
		mPlayAddr = addr;
	}

	/**
	 * Unlike the other null checks, this one also counts an empty string as missing, so null and
	 * "" are treated alike.
	 */
	public boolean ifNullPlayAddr() {
		return mPlayAddr == null || mPlayAddr.length() == 0;
	}

	public String getNextPlayAddr() {
		return mNextPlayAddr;
	}

	public void setNextPlayAddr(String addr) {
		mNextPlayAddr = addr;
	}

	public String getPlayAddrWithADS() {
		return mPlayAddrWithADS;
	}

	public void setPlayAddrWithADS(String addr) {
		mPlayAddrWithADS = addr;
	}

	public long getPlayTime() {
		return mPlayTime;
	}

	public void setPlayTime(long playTime) {
		mPlayTime = playTime;
	}

	public Object[] getForStatistics() {
		return mForStatistics;
	}

	public void setForStatistics(Object[] forStatistics) {
		mForStatistics = forStatistics;
	}

	public void setLikeStatus(int likeStatus) {
		mLikeStatus = likeStatus;
	}
}
