package com.brivitra.microservice.config;

/**
 * Stand-in for the maker's configuration kinds.
 */
public enum ConfigureTypeEnum {
    NON_REDIS
}
