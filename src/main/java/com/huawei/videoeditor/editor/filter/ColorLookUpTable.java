package com.huawei.videoeditor.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Applies a 512x512 lookup image laid out as an 8x8 grid of 64x64 tiles. Blue picks the tile, and
 * red and green pick the cell inside it.
 */
public class ColorLookUpTable {

    /**
     * Applies a color lookup table to a bitmap.
     * @param bitmap resource bitmap.
     * @param lutBitmap color lookup table bitmap.
     * @return the filtered bitmap, or null if either bitmap is null
     */
    public static final Bitmap paraBitmap(Bitmap bitmap,Bitmap lutBitmap){
        if(bitmap == null || lutBitmap == null){
            return null;
        }
        int  width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] lutPixel = new  int[lutBitmap.getWidth() * lutBitmap.getHeight()];
        int[] colorDest = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        lutBitmap.getPixels(lutPixel, 0, lutBitmap.getWidth(), 0, 0, lutBitmap.getWidth(), lutBitmap.getHeight());

        for(int rowIndex = 0; rowIndex < height; ++rowIndex){
            for(int columnIndex = 0; columnIndex < width; ++columnIndex){
                int pixelColor = pixels[rowIndex * width + columnIndex];
                // Integer division maps each channel from 0..255 to 0..63, so only 64 levels per
                // channel reach the table.
                int newR = Color.red(pixelColor) / 4;
                int newG = Color.green(pixelColor) / 4;
                int newB = Color.blue(pixelColor) / 4;
                double fracPartB = Math.floor(newB);
                double cracPartB = Math.ceil(newB);
                // Splits blue into a tile row (baseB) and a tile column (tileColumn). For example,
                // newB 42 gives row 5 and column 2.
                double fB = fracPartB / 8;
                double baseB = Math.floor(fB);
                double tileColumn = fracPartB - baseB * 8;
                // This works out to posX = tileColumn*64 + newR and posY = baseB*64 + newG. For
                // example, RGB (40,40,168) gives (138,330).
                int posX = (int)((tileColumn / 8 + Math.floor(newR) / 512) * 512);
                int posY = (int)((baseB / 8 + Math.floor(newG) / 512) * 512);
                // The lookup image must be at least 512 wide and 512 high, or this index runs past
                // lutPixel.
                int colorPos = posX + posY * lutBitmap.getWidth();
                colorDest[rowIndex * width + columnIndex] = lutPixel[colorPos];
            }
        }

        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, true);
        resultBitmap.setPixels(colorDest, 0,width, 0, 0, width, height);
        return resultBitmap;
    }
}
