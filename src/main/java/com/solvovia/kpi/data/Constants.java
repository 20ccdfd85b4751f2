package com.solvovia.kpi.data;

public interface Constants {
    String BASE_URL = "http://api.kpi-service.example/api/";
    int TIME_OUT = 5000;
}
