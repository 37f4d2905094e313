/*
 * The static writers append encoded values to a List<Byte>, and writeFile turns the list into a
 * file. An instance reads such a file back in the same order through a DataInputStream, and
 * close_read closes it.
 */
package main.rbrs;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 读写记录文件：整数为 4 字节大端，字符串为 UTF-8 字节数（整数）加上其字节
 */
public class OWRFile
{
	private DataInputStream in;
	
	public OWRFile(String path) throws IOException
	{
		in = new DataInputStream(new FileInputStream(path));
	}
	
	public static void writeInt(int value,List<Byte> list)
	{
		// Four bytes, high byte first. Example: 1414 becomes 00 00 05 86.
		for(int shift=24;shift>=0;shift-=8)
		{
			list.add((byte)(value >> shift));
		}
	}
	
	public static void writeMs(String value,List<Byte> list)
	{
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length, list);
		for(byte b:bytes)
		{
			list.add(b);
		}
	}
	
	public static void writeFile(String path,List<Byte> list)
	{
		File file = new File(path);
		// A path with no parent directory makes getParentFile return null, which throws here.
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[list.size()];
		for(int i=0;i<bytes.length;i++)
		{
			bytes[i] = list.get(i);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		} catch (IOException e) {
			// A failed write is only printed; the caller isn't told.
			e.printStackTrace();
		}
	}
	
	public int read_int32() throws IOException
	{
		// DataInputStream.readInt reads big-endian, matching writeInt.
		return in.readInt();
	}
	
	public String readMs() throws IOException
	{
		// A negative length throws NegativeArraySizeException, and a file shorter than the length
		// makes readFully throw EOFException.
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
	
	public void close_read() throws IOException
	{
		in.close();
	}
}
