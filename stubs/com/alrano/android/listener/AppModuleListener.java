// Stand-in for the AlraNo tracker SDK's module listener: the callbacks that the wrapper implements.
package com.alrano.android.listener;

public interface AppModuleListener {

	void onModuleLoaded();

	void onModuleFailed();

	void onModuleClosed();

	void onModuleCached();
}
