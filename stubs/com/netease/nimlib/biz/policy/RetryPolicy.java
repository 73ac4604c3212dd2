// Stand-in for the messaging SDK core (host): how a request is retried.
package com.netease.nimlib.biz.policy;

public enum RetryPolicy {
    DEFAULT
}
