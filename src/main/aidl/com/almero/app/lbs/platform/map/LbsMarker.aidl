package com.almero.app.lbs.platform.map;

parcelable LbsMarker;
