package com.camera.model

/**
 * The flash modes a camera with a flash unit offers.
 */
enum class FlashMode {
    OFF,
    ON,
    AUTO,
    TORCH
}
