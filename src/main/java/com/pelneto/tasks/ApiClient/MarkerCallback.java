package com.pelneto.tasks.ApiClient;

public interface MarkerCallback {
}
