/*
 * Keeps track of which game screen is showing and tells registered listeners when it changes.
 * onUiChanged stores a new scene and, only if it differs from the stored one, calls each listener
 * in registration order on the calling thread. The query methods classify the stored scene; it
 * starts as null, so each of them returns false until the first change. GameScene.valueOf(int)
 * turns an index into a scene constant.
 */
package com.ixvotec.game;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前界面的维护类
 */
public class GameSceneHolder {

	/**实例对象*/
	private static GameSceneHolder sInstance = null;
	/**当前界面*/
	private GameScene mCurrentScene = null;
	/**界面变化的监听器*/
	private List<GameSceneListener> mListeners = new ArrayList<GameSceneListener>();
	/**
	 * 获得单例的实例对象
	 * @return
	 */
	public synchronized static GameSceneHolder getInstance(){
		if (sInstance == null) {
			sInstance = new GameSceneHolder();
		}
		return sInstance;
	}
	
	/**
	 * 构造方法
	 */
	private GameSceneHolder(){
		
	}
	
	/**
	 * UI界面发生变化
	 * @param scene
	 */
	public void onUiChanged(GameScene scene) {
		// Enum references are compared, so reporting the same scene twice notifies nobody the
		// second time; passing null after a scene stores null and notifies listeners with null.
		if (mCurrentScene != scene) {
			mCurrentScene = scene;
			notifyUiChanged(scene);
		}
	}
	
	/**
	 * 获得当前界面
	 * @return
	 */
	public GameScene getCurrentScene() {
		return mCurrentScene;
	}
	
	/**
	 * 主界面是否显示
	 * @return 是否显示主界面
	 */
	public boolean isMainPageShow() {
		// Home, music, hall and settings count as main pages; the game and result screens do not.
		return mCurrentScene == GameScene.UI_HOME || mCurrentScene == GameScene.UI_MUSIC
				|| mCurrentScene == GameScene.UI_HALL || mCurrentScene == GameScene.UI_SETTING;
	}

	/**
	 * 是否结果界面
	 * @return
	 */
	public boolean isResultScene(){
		return mCurrentScene == GameScene.UI_RESULT;
	}

	/**
	 * 是否游戏中
	 * @return
	 */
	public boolean isGaming() {
		return mCurrentScene == GameScene.UI_GAMEING;
	}
	
	/**
	 * 添加界面监听器
	 * @param listener
	 */
	public void addGameSceneListener(GameSceneListener listener) {
		// Duplicates are kept, so a listener added twice is called twice per change, and one
		// remove call drops only one copy.
		mListeners.add(listener);
	}
	
	/**
	 * 移除界面监听器
	 * @param listener
	 */
	public void removeGameSceneListener(GameSceneListener listener) {
		mListeners.remove(listener);
	}
	
	/**
	 * 通知界面发生变化
	 * @param scene
	 */
	private void notifyUiChanged(GameScene scene) {
		if (mListeners != null) {
			// The list is iterated directly, so a listener that adds or removes listeners from
			// inside onGameSceneChanged makes the loop throw ConcurrentModificationException.
			for (GameSceneListener listener : mListeners) {
				listener.onGameSceneChanged(scene);
			}
		}
	}
	
	/*** 游戏界面类型*/  
	public enum GameScene{
		/**主界面*/
		UI_HOME,
		/**MUSIC*/
		UI_MUSIC,
		/**HALL*/
		UI_HALL,
		/**设置界面*/
		UI_SETTING,
		/**游戏界面*/
		UI_GAMEING,
		/**结算界面*/
		UI_RESULT;

		/**
		 * @param value 索引
		 * @return GameScene
		 */
		public static GameScene valueOf(int value) {
			// Indices follow declaration order, e.g. 4 gives UI_GAMEING; anything outside 0 to 5
			// gives null.
			switch (value) {
			case 0:
				return UI_HOME;
			case 1:
				return UI_MUSIC;
			case 2:
				return UI_HALL;
			case 3:
				return UI_SETTING;
			case 4:
				return UI_GAMEING;
			case 5:
				return UI_RESULT;
			default:
				return null;
			}
	}
	
	}
	/**
	 * 游戏界面的监听器
	 */
	public interface GameSceneListener{
		/**
		 * 游戏界面改变
		 * @param uiType
		 */
		public void onGameSceneChanged(GameScene uiType);
	}
}
