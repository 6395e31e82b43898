/*
 * Extracts zip archives into an output folder in three ways: from a file on a background thread
 * that reports the result through a Handler, from every ".zip" asset under "Map" with start,
 * progress and done messages, and from a file path on the calling thread. All three resolve entry
 * names through entryFile, which rejects any entry whose canonical path falls outside the output
 * folder. Each strips one leading slash or backslash from an entry name and cuts the trailing
 * separator off directory entries. For a directory that already exists, its direct files are
 * deleted before mkdirs. The asset and file-path variants write extracted files with a "galnovik"
 * suffix, while the threaded variant keeps the entry names.
 */
package com.galnovik.wireless.hubei.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFun {  
  
    /** 
     * 解压缩功能. 
     * 在子线程中将strInputPath压缩文件解压到strOutputPath文件夹下,
     * 完成后通过handler发送1004, 失败时发送1005.
     */  
    public static void unZip(final Handler handler,final String path,final String strOutputPath,final String strInputPath) {  
    	
    	// The caller returns at once; the outcome arrives only as message 1004 or 1005 on the
    	// handler's thread, with obj set to path.
    	Thread accessNet = new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream is = null;
				ZipInputStream inputZip = null;
				// One Message serves both the success and failure branches, and only one of them
				// sends it.
				Message mMessage = new Message();
				try {  
					is = new FileInputStream(new File(strInputPath));
					inputZip = new ZipInputStream(is);
					ZipEntry zipEntry = null;
					
					// The output folder is created before entries are read, so top-level files can
					// be written straight into it.
					File filepath = new File(strOutputPath);
			        if(!filepath.exists())  
			        	filepath.mkdirs();
			        
		            zipEntry = inputZip.getNextEntry();
		            while (zipEntry!=null){
		                String szName = zipEntry.getName();
		                //处理szName字符串
		                if(szName.indexOf("/")==0||szName.indexOf("\\")==0)
		                {
		                	// Only one leading separator is removed, e.g. "/maps/a.bin" becomes
		                	// "maps/a.bin" but "//a.bin" becomes "/a.bin".
		                	szName = szName.substring(1);
		                }
		                File file=null;
		                if(zipEntry.isDirectory()){
		                    // Directory entry names end with a separator, e.g. "maps/" is trimmed
		                    // to "maps" before it is resolved.
		                    szName = szName.substring(0,szName.length()-1);
		                    //目录已存在则删除其中的文件
		                    File file2 = entryFile(strOutputPath, szName);
		            		if(file2.exists()){
		            			// Only direct children are deleted; File.delete fails on a
		            			// non-empty subfolder, so nested folders and their contents stay.
		            			File[] files = file2.listFiles();
		            			for(int i =0;i<files.length;i++){
		            				files[i].delete();
		            			}
		            		}
		                     
		                    //如果不存在目录创建
		                    
		   					file2.mkdirs();
		                } else {
		                     // entryFile throws IOException for a name such as "../x" that
		                     // resolves outside strOutputPath, which stops extraction and is
		                     // reported as 1005.
		                     file = entryFile(strOutputPath, szName);
		                     // Parent folders are created here, so an entry whose directory
		                     // entry came later, or never, still has its folder.
		                     file.getParentFile().mkdirs();
		                     // createNewFile does nothing if the file exists; the FileOutputStream
		                     // then truncates it, so re-extraction overwrites old content.
		                     file.createNewFile();
		                    FileOutputStream out = new FileOutputStream(file);  
		                
		                    int len;  
		                    byte[] buffer = new byte[512];  
		                    
		                    // read returns -1 at the end of the current entry, not the archive, so
		                    // this loop copies exactly one entry.
		                    while((len=inputZip.read(buffer))!=-1) {  
		                        out.write(buffer,0,len);  
		                        out.flush();  
		                    }  
		                    out.close(); 
		                } 
		                zipEntry = inputZip.getNextEntry();
		            }
		            
		            
		            
		            // path only travels back in obj so the receiver can tell which request
		            // finished; it is not used for extraction.
		            mMessage.obj = path;
		            mMessage.what = 1004;
		            handler.sendMessage(mMessage);
		            
		            
		        }catch (IOException e) {
		        	// Any IOException, FileNotFoundException included, is reported as 1005, so a
		        	// caller waiting for 1004 or 1005 always gets an answer.
		        	mMessage.obj = path;
		        	mMessage.what = 1005;
		        	handler.sendMessage(mMessage);
				}
				finally {
					// Streams are closed after the message is sent, so the receiver may run before
					// they are closed.
					try {  
						if (null != inputZip) {  
							inputZip.close();  
						}  
						if (null != is) {  
							is.close();  
						}  
					} catch (IOException e) {  
						e.printStackTrace();  
					}  
				}
				
				
				
			}
    		
    	});
    	
    	accessNet.start();
    	
    	
    	   
    }  

    
	/** 
	 * 解压缩功能. 
	 * 将assets中Map目录下的zip文件解压到strOutputPath文件夹下,
	 * 并通过mHander报告开始、进度和完成.
	 */  
	public static void unZip(Context context,Handler mHander,final String strOutputPath) {
		// Runs on the calling thread; any exception is printed and message 12 is then not sent.
		try {
			// Codes used: 10 with start text, 11 with progress in arg1, 12 with done text.
			mHander.obtainMessage(10, "解压开始").sendToTarget();
			InputStream is = null;
			ZipInputStream inputZip = null;
			// list returns names relative to "Map", so the prefix is added back when each asset is
			// opened.
			String[] files = context.getAssets().list("Map");
			int i =1;
			for(String file:files){
				
				// contains, not endsWith, so a name like "a.zip.bak" is also extracted.
				if(file.contains(".zip")){
					is = context.getAssets().open("Map/" + file);
					inputZip = new ZipInputStream(is);
					ZipEntry zipEntry = null;
					
					File filepath = new File(strOutputPath);
			        if(!filepath.exists())  
			        	filepath.mkdirs();
			        
			        // If the first entry cannot be read, zipEntry stays null and the archive is
			        // skipped but still counted in progress.
			        try{
			        	zipEntry = inputZip.getNextEntry();
			        }catch(Exception e){
			        	
			        }
			        
		            while (zipEntry!=null){
		                String szName = zipEntry.getName();
		                //处理szName字符串
		                if(szName.indexOf("/")==0||szName.indexOf("\\")==0)
		                {
		                	szName = szName.substring(1);
		                }
		                File file2=null;
		                if(zipEntry.isDirectory()){
		                    szName = szName.substring(0,szName.length()-1);
		                    //目录已存在则删除其中的文件
		                    file2 = entryFile(strOutputPath, szName);
		            		if(file2.exists()){
		            			File[] files2 = file2.listFiles();
		            			for(int q =0;q<files2.length;q++){
		        					files2[q].delete();
		            			}
		            		}
		                     
		                    //如果不存在目录创建
		                    
		   					file2.mkdirs();
		                } else {
		                    // Extracted files get "galnovik" appended, e.g. "a.dat" is written as
		                    // "a.datgalnovik"; readers must expect the suffix.
		                    file2 = entryFile(strOutputPath, szName+"galnovik");
		                    file2.createNewFile();
		                    FileOutputStream out = new FileOutputStream(file2);  
		                
		                    int len;  
		                    byte[] buffer = new byte[2048];  
		                    
		                    while((len=inputZip.read(buffer))!=-1) {  
		                        out.write(buffer,0,len);  
		                        out.flush();  
		                    }  
		                    out.close(); 
		                } 
		                try{
		                	zipEntry = inputZip.getNextEntry(); 
		                }catch(Exception e){
		                	
		                }
		                
		            }
		            // Closing the ZipInputStream also closes the asset stream it wraps.
		            inputZip.close();  
		            
		            // Integer division happens first, and files.length counts every asset in
		            // "Map", e.g. 4 assets with 2 zips give arg1 values 25 and 50.
		            mHander.obtainMessage(11, 100/files.length*i,0).sendToTarget();
		            i++;
				}
				
			}
			
			
			
			
			
			// Sent only after every listed asset has been looked at, so 100 is never reported
			// through code 11 unless 100 divides evenly.
			mHander.obtainMessage(12, "解压完成").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
  
	/**
	 * Canonical paths resolve ".." segments and symbolic links before the check, e.g. output
	 * "/data/out" with entry "../etc/x" gives "/data/etc/x", which fails and throws.
	 */
	private static File entryFile(String strOutputPath, String szName) throws IOException {
		File file = new File(strOutputPath + File.separator + szName);
		String basePath = new File(strOutputPath + File.separator).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/outer/x" from passing as inside
		// "/data/out"; the equality test lets a name that resolves to the folder itself through.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("Zip entry outside of output folder: " + szName);
		}
		return file;
	}

	/**
	 * Synchronous and silent: errors are printed and extraction stops, and the caller gets no
	 * result.
	 */
	public static void unZip(String filePath, String strOutputPath) {
		try {
			InputStream is = new FileInputStream(new File(filePath));
			ZipInputStream inputZip = new ZipInputStream(is);
			ZipEntry zipEntry = null;
			File filepath = new File(strOutputPath);
	        if(!filepath.exists())  
	        	filepath.mkdirs();
	        
	        try{
	        	zipEntry = inputZip.getNextEntry();
	        }catch(Exception e){
	        	
	        }
	        
            while (zipEntry!=null){
                String szName = zipEntry.getName();
                //处理szName字符串
                if(szName.indexOf("/")==0||szName.indexOf("\\")==0)
                {
                	szName = szName.substring(1);
                }
                File file2=null;
                if(zipEntry.isDirectory()){
                    szName = szName.substring(0,szName.length()-1);
                    //目录已存在则删除其中的文件
                    file2 = entryFile(strOutputPath, szName);
            		if(file2.exists()){
            			File[] files2 = file2.listFiles();
            			for(int q =0;q<files2.length;q++){
        					files2[q].delete();
            			}
            		}
                     
                    //如果不存在目录创建
                    
   					file2.mkdirs();
                } else {
                    // Same "galnovik" suffix as the asset variant, applied before the
                    // outside-folder check.
                    file2 = entryFile(strOutputPath, szName+"galnovik");
                    file2.createNewFile();
                    FileOutputStream out = new FileOutputStream(file2);  
                
                    int len;  
                    byte[] buffer = new byte[2048];  
                    
                    while((len=inputZip.read(buffer))!=-1) {  
                        out.write(buffer,0,len);  
                        out.flush();  
                    }  
                    out.close(); 
                } 
                // An error reading the next entry is swallowed and ends the loop.
                try{
                	zipEntry = inputZip.getNextEntry(); 
                }catch(Exception e){
                	zipEntry = null;
                }
                
            }
            try {  
				if (null != inputZip) {  
					inputZip.close();  
				}  
			} catch (IOException e) {  
				e.printStackTrace();  
			} 
            
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
  
}
