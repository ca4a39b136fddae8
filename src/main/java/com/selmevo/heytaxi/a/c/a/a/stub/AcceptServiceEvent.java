package com.selmevo.heytaxi.a.c.a.a.stub;

public class AcceptServiceEvent {
}
