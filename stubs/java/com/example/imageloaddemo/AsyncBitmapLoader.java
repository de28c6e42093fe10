// Stand-in for the image-load demo's AsyncBitmapLoader: the app only constructs it.
package com.example.imageloaddemo;

public class AsyncBitmapLoader {
}
