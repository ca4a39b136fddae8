package com.selmevo.heytaxi.a.c.a.a.model;

import com.selmevo.heytaxi.data.remote.api.dto.base.BaseModel;

public class Waypoint extends BaseModel {


}
