package com.almero.app.lbs.platform.service;

import android.content.Intent;

interface ILbsptDeviceService {
	Intent ResponseGetDeviceState();
	void ResponseGetCurrentLocation();
	void RemoveUpdate();
}
