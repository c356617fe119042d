package com.lantalio.idscan.algo;

/**
 * Per-scanner pixel work space of IdCardScanner.
 */
final class PixelProcessor {
}
