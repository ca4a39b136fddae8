package com.selmevo.heytaxi.a.c.a.a.model;

public class DriverCancelServiceEvent {
}
