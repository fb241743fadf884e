package com.almero.app.lbs.platform.data;

parcelable LbsData;
