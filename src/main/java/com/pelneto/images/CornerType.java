/*
 * ALL rounds all four corners with the same radius, and TOP leaves the bottom two square.
 */
package com.pelneto.images;

/**
 * Which corners a CornerTransform rounds.
 */
public enum CornerType {
    ALL,
    TOP
}
