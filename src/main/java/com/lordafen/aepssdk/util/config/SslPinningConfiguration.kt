package com.lordafen.aepssdk.util.config

/**
 * The SDK's server and its pinned keys. domain is the host the SDK calls (https://domain/...);
 * each pin is the Base64 SHA-256 hash of an accepted certificate public key (SubjectPublicKeyInfo),
 * written bare or as "sha256/<hash>".
 */
class SslPinningConfiguration(val domain: String, val pins: List<String>)
