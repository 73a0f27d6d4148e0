/*
 * Detects and unpacks tar, gzip and zip archives, and packs files into flat zip archives. extract
 * is the entry point: it tests the source as tar by extension, then as gzip by its first two
 * bytes, then as zip by its first four bytes, and hands off to untar, gunzip, unzip or
 * extractZipEntry. Each public operation reports success as a boolean and prints or logs I/O
 * errors rather than throwing them, so callers must check the result.
 */
package app.settings;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ArchiveUtils {
	
	/**
	 * isZip compares these byte by byte against the start of a file.
	 */
	public static byte[] ZIP_SIGNATURE = { 0x50, 0x4b, 0x3, 0x4 };
	
    /**
     * Writes the whole decompressed stream of source into target, overwriting it; the
     * GZIPInputStream constructor reads and checks the header, so a non-gzip source fails there
     * and returns false.
     */
    public static boolean gunzip(Context context, File source, File target)
    {	
    	byte[] buffer = new byte[1024];
    	GZIPInputStream gzis;

		try
		{
			gzis = new GZIPInputStream(new FileInputStream(source));
	    	FileOutputStream out = new FileOutputStream(target);
	        int len;
	        while ((len = gzis.read(buffer)) > 0) {
	        	out.write(buffer, 0, len);
	        }
	        gzis.close();
	        out.close();
	        return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
    	return false;
    }
    
    /**
     * readFully throws EOFException on a file shorter than four bytes, and the catch turns that,
     * like a missing file, into false.
     */
    public static boolean isZip(File file)
    {
    	byte[] signature = new byte[ZIP_SIGNATURE.length];
    	
    	try
    	{
    		RandomAccessFile f = new RandomAccessFile(file, "r");
    	    f.readFully(signature);
    	    boolean result = true;
            for (int i = 0; i < ZIP_SIGNATURE.length; i++)
            {
                if (signature[i] != ZIP_SIGNATURE[i])
                {
                    result = false;
                    break;
                }
            }
    	    f.close();
    	    return result;
    	}
    	catch (Throwable e)
    	{
    		return false;
    	}
    }
    
    /**
     * Decides by the path's extension only, not the content, and ignores case, so "data.TAR"
     * counts as tar.
     */
    public static boolean isTar(File file)
    {
		try 
		{
			String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
			if(extension.equalsIgnoreCase("tar")) {
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
    }
    
    /**
     * Copies the first zip entry whose lowercase extension appears inside the entry string into
     * target and returns true. For example, entry "playlist.m3u" matches an archived "list.M3U"
     * through "m3u". An empty entry string, or no match, returns false and leaves target
     * untouched.
     */
    public static boolean extractZipEntry(Context context, String entry, File zip_file, File target)
    {
    	byte[] buffer = new byte[1024];
		 
		try {
			ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zip_file));
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			while(zipEntry != null)
			{
				String extension = getExtension(zipEntry.getName()).toLowerCase();
				if(!entry.isEmpty()) { 
					if(!extension.isEmpty() && entry.contains(extension)) {
						FileOutputStream out = new FileOutputStream(target);
					    int len;
					    // After getNextEntry, reading the ZipInputStream yields only the current
					    // entry's data.
					    while ((len = zipInputStream.read(buffer)) > 0) {
					    	out.write(buffer, 0, len);
					    }
					    out.close();
					    return true;
					}
				}
			    zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.closeEntry();
			zipInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
    }
    
    /**
     * entry must not be null for a zip source, because isEmpty is called on it. An empty entry
     * unpacks everything into target as a directory; otherwise one matching entry is written to
     * target as a file.
     */
    public static boolean extract(Context context, File source, File target, String entry)
    {
    	if(isTar(source))
    	{
    		return untar(source.getPath(), target);
    	}
    	else if(isGzip(source))
    	{
    		return gunzip(context, source, target);
    	}
    	else if(isZip(source))
    	{
    		if(entry.isEmpty())
    		{
    			return unzip(source, target);
    		}
    		return extractZipEntry(context, entry, source, target);
    	}
    	return false;
	}
    
    /**
     * Returns true only when getNextEntry reports no more entries. A directory that cannot be
     * created throws FileNotFoundException, which the catch turns into false, after earlier
     * entries are already written.
     */
    public static boolean unzip(File zip_file, File extract_path)
    {
        /*Using ZipInputStream API*/
        try
        {
            int size;
            byte[] buffer = new byte[8192];

            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip_file)));
            try
            {
                while (true)
                {
                    ZipEntry zipEntry = zipInputStream.getNextEntry();
                    if (zipEntry == null)
                    {
                        return true;
                    }

                    File file = new File(extract_path, zipEntry.getName());
                    // Entries whose canonical path leaves extract_path are skipped; "../x"
                    // resolves to the parent of extract_path and is not written.
                    if (!isInside(extract_path, file))
                    {
                        continue;
                    }
                    // mkdirs returns false for a directory that already exists, so isDirectory is
                    // tested first.
                    File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                    if (dir.isDirectory() || dir.mkdirs())
                    {
                        if (!zipEntry.isDirectory())
                        {
                            FileOutputStream fout = new FileOutputStream(file);
                            try
                            {
                                while ((size = zipInputStream.read(buffer)) != -1)
                                {
                                    fout.write(buffer, 0, size);
                                }
                            }
                            finally
                            {

                                fout.close();
                            }

                        }
                    }
                    else
                    {
                        throw new FileNotFoundException("Failed to ensure directory: " +  dir.getAbsolutePath());
                    }
                }
            }
            finally
            {
                zipInputStream.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Compares canonical paths, which resolve "..". The separator is appended before the prefix
     * test: with base /data/out, the file /data/out2/a starts with "/data/out" but not with
     * "/data/out/", so it is rejected. The base itself passes through the equals test.
     */
    private static boolean isInside(File base, File file) throws IOException
    {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
    
    /**
     * Combines the first two bytes little-endian: 0x1f then 0x8b gives 0x1f | 0x8b00 = 0x8b1f,
     * which equals GZIP_MAGIC. A short file reads -1, which the masks turn into all-ones bits, so
     * it cannot match. A failed open leaves magic at 0.
     */
    public static boolean isGzip(File file)
    {
    	int magic = 0;
    	try {
    	    RandomAccessFile raf = new RandomAccessFile(file, "r");
    	    magic = raf.read() & 0xff | ((raf.read() << 8) & 0xff00);
    	    raf.close();
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    	return magic == GZIPInputStream.GZIP_MAGIC;
    }
    
    /**
     * Every non-directory entry opens a new FileOutputStream on target itself, truncating it each
     * time. The parent of target is created first if missing.
     */
    public static boolean untar(String tarfile, File target)
    {
    	try
    	{
    		TarReader in = new TarReader(new FileInputStream(tarfile));
    		try
    		{
	    		TarItem entry;
	    		while ((entry = in.nextEntry()) != null)
	    		{
	    			if (entry.isDirectory())
	    				continue;
	    			File curfile = target;
	    			File parent = curfile.getParentFile();
	    			if (!parent.exists())
	    			{
	    				parent.mkdirs();
	    			}
	    			StreamCopier.copy(in, new FileOutputStream(curfile));
	    		}
	    		return true;
    		}
    		finally
    		{
    			in.close();
    		}
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}
    	
    	return false;
    }
    
    /**
     * "epg.xml.gz" gives "gz"; a name without a dot gives the empty string.
     */
    public static String getExtension(String name)
    {
    	int index = name.lastIndexOf('.');
    	if (index > -1)
    	{
    		return name.substring(index + 1, name.length()).trim();
    	}
    	return "";
    }

    /**
     * Adds only the direct children of source_dir, plus the extra files, to the zip, each entry
     * named by its bare file name. A subdirectory child, or two files sharing a name, throws and
     * ends the method with false.
     */
    public static boolean zipFolder(String source_dir, String zip_file_name, File... files)
	{
		ArrayList<File> fileList;

		try
		{
			FileOutputStream fos = new FileOutputStream(zip_file_name);
			ZipOutputStream zos = new ZipOutputStream(fos);
			final String path = source_dir;
			final File folder = new File(path); 
			
			File[] itemList = folder.listFiles();
			
			if (itemList != null && itemList.length > 0)
				fileList = new ArrayList<File>(Arrays.asList(itemList));
			else
				fileList = new ArrayList<File>();
				
			if(files != null && files.length > 0) {
				for(File file : files) {
					fileList.add(file);
				}
			}

			for (File itemFile : fileList)
			{
				byte[] buffer = new byte[1024];
				FileInputStream in = new FileInputStream(itemFile);
				ZipEntry ze = new ZipEntry(itemFile.getName());
				zos.putNextEntry(ze);
				int len;
				while ((len = in.read(buffer)) > 0)
				{
					zos.write(buffer, 0, len);
				}
				zos.closeEntry();
				in.close();
			}
			zos.close();
			return true;
		}
		catch (Exception e)
		{
			Log.e("zipFolder", e.getMessage());
		}
		return false;
	}
	
	/**
	 * Works like zipFolder without the directory listing; a failure partway leaves zip_file_name
	 * partly written.
	 */
	public static boolean zipFiles(String zip_file_name, File... filesList)
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(zip_file_name);
			ZipOutputStream zos = new ZipOutputStream(fos);
			
			for (File file : filesList)
			{
				byte[] buffer = new byte[1024];
				FileInputStream in = new FileInputStream(file);
				ZipEntry ze = new ZipEntry(file.getName());
				zos.putNextEntry(ze);
				int len;
				while ((len = in.read(buffer)) > 0)
				{
					zos.write(buffer, 0, len);
				}
				zos.closeEntry();
				in.close();
			}
			zos.close();
			return true;
		}
		catch (Exception ex)
		{
			Log.e("zipFolder", ex.getMessage());
		}
		
		return false;
	}
}
