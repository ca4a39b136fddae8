/*
 * Empty base type with no fields or methods of its own.
 */
package com.selmevo.heytaxi.data.remote.api.dto.base;

public class BaseModel {
}
