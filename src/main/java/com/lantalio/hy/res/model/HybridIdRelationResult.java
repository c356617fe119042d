package com.lantalio.hy.res.model;

/**
 * The package server's answer with the package relation table.
 */
public class HybridIdRelationResult {
    public int status;
    public HybridIdRelationInfo data;
}
