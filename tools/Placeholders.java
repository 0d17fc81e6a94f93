/*
 * Builds each placeholder file byte by byte from one line of the list: a solid PNG when the second
 * field starts with '#', otherwise a WAV tone. main parses each line and picks the writer; png
 * compresses raw scanlines and wraps them through chunk; wav writes a little-endian header and
 * then the samples.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes the app's placeholder art and sounds at build time, so that the repository holds no binary files.
 * Each line of the list is "res-or-assets-path #RRGGBB WIDTHxHEIGHT" for a solid PNG, or
 * "raw-path HERTZ MILLISECONDS" for a short tone as 16-bit mono WAV. Run: java Placeholders.java LIST OUTDIR
 */
public class Placeholders {

	public static void main(String[] args) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(args[0]));
		for (String line : lines) {
			String[] f = line.trim().split("\\s+");
			// A blank line splits into a single empty field, so it is skipped like a '#' comment
			// line; fields past the third are ignored.
			if (f.length < 3 || f[0].startsWith("#")) {
				continue;
			}
			Path out = Paths.get(args[1], f[0]);
			Files.createDirectories(out.getParent());
			if (f[1].startsWith("#")) {
				String[] size = f[2].split("x");
				// The hex after '#' is the colour, so #FF8000 gives rgb 0xFF8000, and 48x32 gives
				// width 48 and height 32.
				Files.write(out, png(Integer.parseInt(f[1].substring(1), 16), Integer.parseInt(size[0]), Integer.parseInt(size[1])));
			} else {
				Files.write(out, wav(Integer.parseInt(f[1]), Integer.parseInt(f[2])));
			}
		}
	}

	static byte[] png(int rgb, int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			// Each scanline starts with filter type 0 (none), so a row 2 pixels wide is 1 + 2*3 =
			// 7 bytes.
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			raw.writeTo(z);
		}
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(head);
		d.writeInt(w);
		d.writeInt(h);
		// Bit depth 8 and colour type 2 (RGB without alpha), which matches the three bytes per
		// pixel above; the zeros select the standard compression and filter, with no interlace.
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", head.toByteArray());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	/**
	 * A chunk is its data length, then the type, the data, and a CRC-32 over the type and data
	 * only; DataOutputStream writes these ints big-endian, as PNG needs.
	 */
	static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(png);
		d.writeInt(data.length);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.write(type.getBytes("US-ASCII"));
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	static byte[] wav(int hertz, int millis) throws IOException {
		// With 8000 samples per second, 250 ms gives n = 2000 samples, which is 4000 data bytes.
		int rate = 8000, n = rate * millis / 1000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.writeBytes("RIFF");
		// WAV is little-endian but DataOutputStream writes big-endian, hence every reverseBytes.
		d.writeInt(Integer.reverseBytes(36 + n * 2));
		d.writeBytes("WAVEfmt ");
		d.writeInt(Integer.reverseBytes(16));
		d.writeShort(Short.reverseBytes((short) 1));
		d.writeShort(Short.reverseBytes((short) 1));
		d.writeInt(Integer.reverseBytes(rate));
		d.writeInt(Integer.reverseBytes(rate * 2));
		d.writeShort(Short.reverseBytes((short) 2));
		d.writeShort(Short.reverseBytes((short) 16));
		d.writeBytes("data");
		d.writeInt(Integer.reverseBytes(n * 2));
		for (int i = 0; i < n; i++) {
			d.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * hertz * i / rate))));
		}
		return out.toByteArray();
	}
}
