/*
 * Draws text from a bitmap font resource whose header gives each character an x offset, a width
 * and a row within one PNG strip. The constructor reads the resource, parses that header and
 * builds one Image per palette by rewriting the PNG's PLTE chunk, or one plain Image when palettes
 * is null. drawString checks the anchor, measures the text with stringWidth and passes the shifted
 * origin to drawGlyphs. drawGlyphs clips to each glyph cell and draws the image chosen by
 * setStyle.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PaletteFont extends FontBase
{
	private final int glyphHeight;
	/**
	 * Indexed by character code; each entry holds x offset, width and row, and is null for any
	 * code the header does not list.
	 */
	private final int[][] glyphMetrics;
	private Image[] images;
	private int[][] palettes;
	private int paletteIndex;
	
	private PaletteFont(String fontLoc, int[][] palettes)
	{
		InputStream is = null;
		try
		{
			// A missing resource raises an IOException, which the outer catch rethrows unchanged
			// through sneakyThrow.
			if((is = getClass().getResourceAsStream(fontLoc)) == null)
				throw new IOException();
			
			int allBytesLength = 0;
			try
			{
				allBytesLength = is.available();
			}
			catch ( IOException e1 )
			{
				e1.printStackTrace();
			}
			byte[] allBytes = new byte[allBytesLength];

			try
			{
				// read to the end: available() and a single read may give less than the whole font
				ByteArrayOutputStream allOut = new ByteArrayOutputStream(allBytesLength);
				byte[] chunk = new byte[1024];
				for (int n; (n = is.read(chunk)) != -1; )
					allOut.write(chunk, 0, n);
				allBytes = allOut.toByteArray();
				allBytesLength = allBytes.length;
			}
			catch ( IOException e3 )
			{
				e3.printStackTrace();
			}
			if(is != null)
				try
				{
					is.close();
				}
				catch ( IOException e2 )
				{
					e2.printStackTrace();
				}
			
			// Header: glyph height, then 4-byte glyph entries up to the PNG signature
			this.glyphHeight = allBytes[0];
			this.glyphMetrics = new int[255][];
			int startofImage = 1;
			while((allBytes[startofImage]&0xff) != 0x89 || (allBytes[startofImage+1]&0xff) != 0x50 ||
					(allBytes[startofImage+2]&0xff) != 0x4e || (allBytes[startofImage+3]&0xff) != 0x47)
			{
				// Each entry is four bytes: char code, x, width, row. A repeated code replaces its
				// earlier entry.
				this.glyphMetrics[allBytes[startofImage]] = new int[3];
				this.glyphMetrics[allBytes[startofImage]][0] = allBytes[startofImage + 1] & 0xff;
				this.glyphMetrics[allBytes[startofImage]][1] = allBytes[startofImage + 2] & 0xff;
				this.glyphMetrics[allBytes[startofImage]][2] = allBytes[startofImage + 3] & 0xff;
				
				startofImage += 4;
			}

			byte[] imgBytes = new byte[allBytesLength - startofImage];
			System.arraycopy(allBytes, startofImage, imgBytes, 0, allBytesLength - startofImage);
			
			if(palettes != null)
			{
				// Each image is built after its palette is written into imgBytes, and the next
				// palette is compared against the values the previous one left there.
				this.images = new Image[palettes.length];
				this.palettes = palettes;
				for (int i = 0; i < this.images.length; i++)
				{
					this.images[i] = createPalettedImage(imgBytes, palettes[i]);
				}
			}
			else
			{
				this.images = new Image[1];
				this.images[0] = Image.createImage(imgBytes, 0, imgBytes.length);
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}
	
	public static PaletteFont load(String filepath, int[][] palettes) throws IOException
	{
		return new PaletteFont(filepath, palettes);
	}

	private static Image createPalettedImage(byte[] origImageBytes, int[] palette)
	{
		int start, paletteLength = 0;
		byte[] newImageBytes = null;
		try
		{
			// Get starting position of the PLTE chunk data
			start = 0;
			for(int i = 0; i < origImageBytes.length; i++)
			{
				if(origImageBytes[i] == 0x50 && origImageBytes[i+1] == 0x4c &&
						origImageBytes[i+2] == 0x54 && origImageBytes[i+3] == 0x45)
				{
					start = i + 4;
					break;
				}
			}
			
			// Read the PLTE chunk length from the 4 bytes before the chunk type
			for (int i = 3; i >= 0; i--)
			{
				// The length is big-endian: i = 3 puts the byte at start - 8 in the top 8 bits,
				// and i = 0 puts the byte at start - 5 in the low 8. If no PLTE is found, start
				// stays 0 and the negative index throws, so the image is used unchanged.
				paletteLength |= (origImageBytes[start - 5 - i] & 0xff) << (i << 3);
			}
			// Each entry is 3 RGB bytes, so a 12-byte chunk needs exactly four colours.
			if(paletteLength / 3 != palette.length)
				throw new IndexOutOfBoundsException();
			
			// Check if the palette entries are identical
			int[] origPalette = new int[palette.length];
			for (int i = 0; i < palette.length; i++)
			{
				origPalette[i] = (origImageBytes[start + i * 3] & 0xff) << 16 |
								(origImageBytes[start + i * 3 + 1] & 0xff) << 8 |
								(origImageBytes[start + i * 3 + 2] & 0xff);
			}
			boolean identical = true;
			for (int i = 0; i < palette.length; i++)
			{
				identical &= (origPalette[i] == palette[i]);
			}

			// Write the new palette values and recompute the chunk CRC
			if(!identical)
			{
				// This aliases the input array, so the caller's bytes change too.
				newImageBytes = origImageBytes;
				for (int i = 0; i < palette.length; i++)
				{
					newImageBytes[start + i * 3]     = (byte)(palette[i] >> 16);
					newImageBytes[start + i * 3 + 1] = (byte)(palette[i] >> 8);
					newImageBytes[start + i * 3 + 2] = (byte)palette[i];
				}
				
				// The CRC sits right after the chunk data and covers the 4 type bytes plus the
				// data, hence off = start - 4 and len = paletteLength + 4; with 12 data bytes the
				// CRC goes at start + 12.
				int checksumStart = start + paletteLength;
				int off = start - 4;
				int len = paletteLength + 4;
				byte[] buf = newImageBytes;

				int crc = 0xFFFFFFFF;
				// The CRC-32 table is built on first use and kept in the shared LookupTable.table.
				if (LookupTable.table == null)
				{
					LookupTable.table = new int[256];
					for (int n = 0; n < 256; n++)
					{
						int c = n;
						for (int k = 0; k < 8; k++)
						{
							if ((c & 1) == 1)
							{
								c = 0xEDB88320 ^ (c >>> 1);
							}
							else
							{
								c = c >>> 1;
							}
						}
						LookupTable.table[n] = c;
					}
				}
				for (int n = off; n < (len + off); n++)
				{
					crc = LookupTable.table[(crc ^ buf[n]) & 0xFF] ^ (crc >>> 8);
				}
				crc = crc ^ 0xFFFFFFFF;
				
				newImageBytes[checksumStart] = (byte)(crc >>> 24);
				newImageBytes[checksumStart + 1] = (byte)(crc >> 16);
				newImageBytes[checksumStart + 2] = (byte)(crc >> 8);
				newImageBytes[checksumStart + 3] = (byte)crc;
			}
		}
		catch(IndexOutOfBoundsException e)
		{
			// No matching palette chunk; use the image as it is.
		}
		return Image.createImage(origImageBytes, 0, origImageBytes.length);
	}
	
	public final void setStyle(int index)
	{
		if(index < palettes.length && index >= 0)
			this.paletteIndex = index;
		else
			throw new IndexOutOfBoundsException();
	}
	
	public final void drawString(Graphics g, String s, int x, int y, int anchor)
	{
		// Exactly one horizontal and one vertical bit must be set; 0 or LEFT | RIGHT throws
		// IllegalArgumentException.
		switch(anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER))
		{
			case Graphics.LEFT:			break;
			case Graphics.RIGHT:		break;
			case Graphics.HCENTER:		break;
		default: throw new IllegalArgumentException();
		}
		switch(anchor & (Graphics.BOTTOM | Graphics.TOP | Graphics.VCENTER))
		{
			case Graphics.BOTTOM:		break;
			case Graphics.TOP:			break;
			case Graphics.VCENTER:		break;
			default: throw new IllegalArgumentException();
		}

		int width = stringWidth(s, 1);
		// For example, widths 5 and 6 give 5 + 1 + 6 + 1 - 1 = 12, so HCENTER at x 100 starts at
		// 94 and RIGHT at 88.
		int drawX = x + ((anchor & Graphics.RIGHT) != 0 ? (-width) : (anchor & Graphics.HCENTER) != 0 ? (-(width >> 1)) : 0);
		// BOTTOM lifts the text by the full glyph height, VCENTER by half of it.
		int drawY = y + ((anchor & Graphics.BOTTOM) != 0 ? (-this.glyphHeight) : (anchor & Graphics.VCENTER) != 0 ? (-(this.glyphHeight >> 1)) : 0);
		drawGlyphs(g, s, drawX, drawY, 1);
	}
	
	private void drawGlyphs(Graphics g, String s, int x, int y, int letterspacing)
	{
		int[] origClip = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};

		int offset = 0;
		for (int i = 0; i < s.length(); i++)
		{
			try
			{
				int origClipX = origClip[0], origClipY = origClip[1], origClipW = origClip[2], origClipH = origClip[3];
				int imageW = this.glyphMetrics[s.charAt(i)&0x7fffffff][1];
				int imageH = this.glyphHeight;
				
				// The clip is the intersection of the saved clip with this glyph's cell, imageW
				// wide and glyphHeight tall at x + offset, y, so only this glyph of the strip
				// shows.
				int[] clip = {origClipX > x+offset ? origClipX : x+offset,
						origClipY > y ? origClipY : y,
						(origClipX + origClipW < x+offset+imageW ? origClipX + origClipW : x+offset+imageW) - (origClipX > x+offset ? origClipX : x+offset),
						(origClipY + origClipH < y+imageH ? origClipY + origClipH : y+imageH) - (origClipY > y ? origClipY : y)};
				g.setClip(clip[0], clip[1], clip[2], clip[3]);
				// The whole strip is drawn shifted left by the glyph's x offset and up by row
				// times glyphHeight, which puts the glyph inside the clipped cell.
				g.drawImage(this.images[paletteIndex] == null ? null : this.images[paletteIndex], x+offset+(0-this.glyphMetrics[s.charAt(i)&0x7fffffff][0]), y+(0-(this.glyphMetrics[s.charAt(i)&0x7fffffff][2]*this.glyphHeight)), Graphics.LEFT | Graphics.TOP);
				offset += this.glyphMetrics[s.charAt(i)&0x7fffffff][1]+letterspacing;
			}
			catch ( NullPointerException | ArrayIndexOutOfBoundsException npe )
			{
				// A character with no entry, or a code past the table, is logged and skipped
				// without advancing offset.
				System.out.println("'" + s.charAt( i ) + "'" + "(" + i + ")" + " cannot be found in the font.");
			}
		}
		// Restores the caller's clip, which each glyph had narrowed.
		g.setClip(origClip[0], origClip[1], origClip[2], origClip[3]);
	}

	private int stringWidth(String s, int letterspacing)
	{
		int stringWidth = 0;
		for (int i = 0; i < s.length(); i++)
		{
			try
			{
				// Each glyph adds its width plus the spacing. The final subtraction drops the
				// trailing spacing, so an empty string returns -letterspacing.
				stringWidth += this.glyphMetrics[s.charAt(i)&0x7fffffff][1]+letterspacing;
			}
			catch ( NullPointerException | ArrayIndexOutOfBoundsException npe )
			{
				System.out.println("'" + s.charAt( i ) + "' cannot be found in the font.");
			}
		}
		return stringWidth-letterspacing;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast is erased at run time, so a checked exception such as the
		// constructor's IOException passes out undeclared. The RuntimeException return type lets
		// callers write throw sneakyThrow(t).
		throw (T) thrown;
	}

}
