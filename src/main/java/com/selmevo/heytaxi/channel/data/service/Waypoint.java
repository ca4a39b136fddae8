/*
 * Empty model type that adds no members to what BaseModel provides.
 */
package com.selmevo.heytaxi.channel.data.service;

import com.selmevo.heytaxi.data.remote.api.dto.base.BaseModel;

public class Waypoint extends BaseModel {


}
