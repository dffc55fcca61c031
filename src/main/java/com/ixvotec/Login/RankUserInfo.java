package com.ixvotec.Login;

/**
 * One entry of a ranking list.
 */
public class RankUserInfo {
	public String fbid;
	public String nickname;
	public String pic;
	public int crown;
	public int star;
	public int score;
	public int level;
}
