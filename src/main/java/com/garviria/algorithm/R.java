package com.garviria.algorithm;

public final class R {
}
