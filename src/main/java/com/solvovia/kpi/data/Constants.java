package com.solvovia.kpi.data;

public interface Constants {
    // The system property kpi.base_url points the app at another server
    String BASE_URL = System.getProperty("kpi.base_url", "https://api.kpi-service.example/api/");
    int TIME_OUT = 5000;
}
