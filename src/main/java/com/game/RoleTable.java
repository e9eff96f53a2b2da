/*
 * Loads 26 records from the /bin/renwu.bin resource into fresh RoleTable rows and keeps only each
 * record's name.
 */
package com.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class RoleTable {
    
    String name;
    RoleTable[] rows;
    
    public final void load() {
    		int i = 0;
	if (this.rows == null) {
	    this.rows = new RoleTable[26]; 
	}
	InputStream in = this.getClass().getResourceAsStream("/bin/renwu.bin");
	DataInputStream dis = new DataInputStream(in);
	
	try {
	    for (i = 0; i < rows.length; i++) {
		
	    	// Each record is two bytes and one UTF string that are read and dropped, then the
	    	// name. An IOException stops the loop and leaves later rows null.
	    	rows[i] = new RoleTable();
	    	
	    	// 跳过未使用的字段
	    	dis.readByte();
	    	dis.readByte();
	    	
	    	dis.readUTF();
	    	// bin 文件内容
	    	rows[i].name = dis.readUTF();
	    }
	    	    
	} catch (IOException e) {
	    e.printStackTrace();
	}	
	try {
	    in.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	
    }
}
