/*
 * Holds one event-log record and turns its numeric codes into English text. The ID constants pack
 * a group into the high 16 bits (0x000C errors, 0x000D information, 0x000E warnings) and an
 * operation into the low 16 bits. The two static getMessage overloads build a message from an ID
 * and extra text: the first appends or substitutes one string, and the second fills MessageFormat
 * placeholders from an array. The instance methods read the record's fields: getSize sizes the
 * record from EXText, getTypeName maps Type, and getCategoryName gives a fixed label.
 */
package com.welvaza.android;

import java.text.MessageFormat;
import java.util.Date;

public class DSEventLog {
	public short Category;
	public int SystemId;
	/**
	 * Compared against TYPE_ERROR and TYPE_WARNING by getTypeName; any other value reads as Info.
	 */
	public short Type;
	public Date EVTime;
	
	public String EVText;//CHAR[512]
	public int EXLong;
	public int Error;
	/**
	 * getSize encodes this text, so it must be set before getSize is called.
	 */
	public String EXText;//CHAR[256]
	
	String EVTimeStr;
	String CategoryName;
	String TypeName;
	
	//---------------------------------------------------------
	// 日志类型
	public final static int TYPE_INFO				= 0;			// 信息
	public final static int TYPE_WARNING			= 1;			// 警告
	public final static int TYPE_ERROR				= 2;			// 错误
	
	//---------------------------------------------------------
	// 日志组
	public final static int CATEGORY_APP			= 1;	//应用程序
	
	//---------------------------------------------------------
	// 日志ID
	
	// 错误
	public final static int ID_BACKUP_START_ERROR		=	0x000C0001; //786433 //无法启动备份进程
	/**
	 * Error IDs share the high half 0x000C; the low half picks the operation (0x01 backup, 0x11
	 * restore, 0x21 delete, 0x31 sync), ending in 1 for failing to start and in 2 for failure
	 * during the run.
	 */
	public final static int ID_BACKUP_ERROR				=	0x000C0002; //786434 //备份过程中遇到错误
	public final static int ID_RESTORE_START_ERROR		=	0x000C0011; //786449 //无法启动恢复进程
	public final static int ID_RESTORE_ERROR			=	0x000C0012; //786450 //恢复过程中遇到错误
	public final static int ID_DELETE_START_ERROR		=	0x000C0021; //786465 //无法启动删除进程
	public final static int ID_DELETE_ERROR				= 	0x000C0022; //786466 //删除过程中遇到错误
	public final static int ID_SYNC_START_ERROR			=	0x000C0031; //786481 //无法启动同步进程
	public final static int ID_SYNC_ERROR				=	0x000C0032; //786482 //同步过程中遇到错误
	
	
	public final static int ID_LOGIN_ERROR				=	0x000C0041; //786497 //登录失败
    
    
	public final static int ID_CHECK_VERSION_DSSYSTEM_ERROR			= 0x000C0051; //786513//DS-System版本过低
	public final static int ID_CHECK_VERSION_DSCLIENT_ERROR			= 0x000C0052; //786514//DS-Client版本过低
	
	public final static int ID_SEND_ENCKEY_ERROR 					= 0x000C0061; //786529//自动发送恢复秘钥错误
   	public final static int ID_SEND_ENCKEY_SYSTEM_ESCROW_KEY_MANDATORY_ERROR=0x000C0062;//786530//咨询 DS-System配置：加密秘钥是强制管理的
   
	public final static int ID_CONNECTION_LOST_ERROR    =  0x000C0088;  //786568// 连接丢失

	
	// 信息
	public final static int ID_BACKUP_START_INFO = 0x000D0001;  //851969 //备份开始
	/**
	 * Information IDs use the high half 0x000D with the same low-half pattern, where a final 1
	 * marks the start and a final 2 the end of an operation.
	 */
	public final static int ID_BACKUP_END_INFO = 0x000D0002;    //851970 //备份完成
	public final static int ID_BACKUP_NOT_START_NO_WIFI= 	 0x000D0003; //851971 //因未检测到WIFI计划备份被跳过
	public final static int ID_RESTORE_START_INFO = 0x000D0011; //851985 //恢复开始
	public final static int ID_RESTORE_END_INFO = 0x000D0012;   //851986 //恢复完成
	/**
	 * Only the array overload of getMessage handles this ID; the single-string overload falls to
	 * its default and returns the extra text unchanged.
	 */
	public final static int ID_COMMON_RESOTRED_RESULT_INFO = 0x000D0013; //851987 //恢复文件数量信息

	public final static int ID_DELETE_START_INFO = 0x000D0021;    //852001 //删除开始
	public final static int ID_DELETE_END_INFO   = 0x000D0022;     //852002 //删除完成
 
	public final static int ID_SYNC_START_INFO 	 = 0x000D0031;      //852017 //同步开始
	public final static int ID_SYNC_END_INFO     = 0x000D0032;      //852018 //同步结束
	
	public final static int ID_DB_UPGRADE_INFO   = 0x000D0041;      //852033 DB已升级

	public final static int ID_COMMON_STORED_SIZE_INFO                        =0x000D0091; //852113  // 存储总大小
	/**
	 * Handled only by the array overload, which expects the file count, the size text and the
	 * matching count at indexes 0, 1 and 2.
	 */
	public final static int ID_COMMON_STORED_RESULT_INFO                      =0x000D0090; //852112  // 备份文件数量及存储总大小

	// 警告
	public final static int ID_BACKUP_USER_STOP_WARNING	= 0x000E0001;		//917505 //用户暂停备份
	/**
	 * Warning IDs use the high half 0x000E; a final 1 is a user stop, and a final 2 is a warning
	 * whose text getMessage passes through as given.
	 */
	public final static int ID_BACKUP_WARNING			= 0x000E0002;		//917506 //备份有警告
	public final static int ID_DELETE_USER_STOP_WARNING	= 0x000E0021;		//917537 //用户暂停删除
	public final static int ID_DELETE_WARNING			= 0x000E0022;		//917538 //删除有警告
	public final static int ID_RESTORE_USER_STOP_WARNING= 0x000E0011;		//917521 //用户暂停恢复
	public final static int ID_RESTORE_WARNING			= 0x000E0012;		//917522 //恢复有警告
    
    
	public final static int ID_SEND_ENCKEY_SYSTEM_ESCROW_KEY_DISABLED_WARN      = 0x000E0061; //917601//咨询 DS-System配置：加密秘钥管理已禁用

	/**
	 * Neither getMessage overload has a case for this ID, so the string overload returns the extra
	 * text and the array overload returns an empty string.
	 */
	public final static int ID_NEED_BACKUP_WARNING    =  0x000E00FF;  //917759 需要备份
	
	
	//-----------------------------------
	//静态函数，把日志内的错误码转换成文字信息
	//-----------------------------------
	public static String getMessage(int errID,String strExMsg)
	{
		String strMsg="";
		// Most cases prefix a fixed label to strExMsg, some return fixed text and ignore it, and
		// the plain warnings and any unlisted ID return strExMsg itself; in a prefixed case a null
		// strExMsg appears as the word null.
		switch(errID)
		{
		case ID_BACKUP_START_ERROR:  {strMsg="Backup Start Error:"+strExMsg;break;}
		case ID_BACKUP_ERROR:        {strMsg="Backup Error:"+strExMsg;break;}
		case ID_RESTORE_START_ERROR:
			strMsg = "Restore Start Error:" + strExMsg;
			break;

		case ID_RESTORE_ERROR:
			strMsg = "Restore Error:" + strExMsg;
			break;

		case ID_DELETE_START_ERROR:
			strMsg = "Delete Start Error:"  + strExMsg;
			break;

		case ID_DELETE_ERROR:
			strMsg = "Delete Error:" + strExMsg;
			break;

		case ID_SYNC_START_ERROR:
			strMsg = "Sync Start Error:"  + strExMsg;
			break;

		case ID_SYNC_ERROR:
			strMsg = "Sync Error:" + strExMsg;
			break;

		case ID_LOGIN_ERROR:
			strMsg = "Login Error:" + strExMsg;
			break;

		case ID_CHECK_VERSION_DSSYSTEM_ERROR:
			// Example: strExMsg "5.2" gives "CheckVersion Error:DS-SYSTEM version is low.The min
			// requirement is 5.2."
			strMsg = "CheckVersion Error:DS-SYSTEM version is low.The min requirement is " + strExMsg + ".";
			break;
		case ID_CHECK_VERSION_DSCLIENT_ERROR:
			strMsg = "CheckVersion Error:DS-Client version is low.The min requirement is " + strExMsg + ".";
			break;
		case ID_SEND_ENCKEY_ERROR:
			strMsg = "DS-System send encryption key error:" + strExMsg;
			break;
			
		case ID_SEND_ENCKEY_SYSTEM_ESCROW_KEY_MANDATORY_ERROR:
			strMsg = "DS-System encryption key management is mandatory.";
			break;
		// A warning-group ID handled next to the encryption-key errors; its message ignores the
		// extra text.
		case ID_SEND_ENCKEY_SYSTEM_ESCROW_KEY_DISABLED_WARN:
			strMsg = "DS-System encryption key management is disabled.";
			break;
		
		case ID_BACKUP_START_INFO:
			strMsg = "Backup Start";
			break;
		case ID_BACKUP_END_INFO:
			strMsg = "Data backed up";
			break;
		case ID_BACKUP_NOT_START_NO_WIFI:
			strMsg = "Scheduled backup was skipped because there is no WiFi detected.";
			break;
		case ID_RESTORE_START_INFO:
			strMsg = "Restore Start";
			break;
		case ID_RESTORE_END_INFO:
			strMsg = "Data restored";
			break;
		case ID_DELETE_START_INFO:
			strMsg = "Delete Start";
			break;
		case ID_DELETE_END_INFO:
			strMsg = "Data deleted";
			break;
		case ID_SYNC_START_INFO:
			strMsg = "Sync Start";
			break;
		case ID_SYNC_END_INFO:
			strMsg = "Sync ended";
			break;
		case ID_DB_UPGRADE_INFO:
			strMsg = "DB upgraded";     
			break;
		case ID_COMMON_STORED_SIZE_INFO:
			strMsg = "Total stored size is " + strExMsg;
			break;
		case ID_CONNECTION_LOST_ERROR:
			strMsg = "Connection Lost.";
			break;
		case ID_BACKUP_WARNING:
			strMsg = strExMsg;
			break;

		case ID_BACKUP_USER_STOP_WARNING:
			strMsg = "User stoped backup";
			break;
		case ID_RESTORE_WARNING:
			strMsg = strExMsg;
			break;

		case ID_RESTORE_USER_STOP_WARNING:
			strMsg = "User stoped restore";
			break;
		case ID_DELETE_WARNING:
			strMsg = strExMsg;
			break;
		case ID_DELETE_USER_STOP_WARNING:
			strMsg = "User stoped delete";
			break;
		default:
			strMsg = strExMsg;
			break;
		}

		return strMsg;
	}

	public static String getMessage(int errID,String[] arrExMsgs)
	{
		String strMsg="";
		String strFormatText="";
		// Only the two result IDs produce text, and any other ID returns the empty string; the
		// indexed elements must exist and the count must parse as an int, otherwise the array
		// access or parseInt throws.
		switch(errID)
		{
		case ID_COMMON_RESOTRED_RESULT_INFO:
		{
			// Index 0 is the restored count and index 1 the count matching local files; {"3","0"}
			// gives "3 file(s) restored." and {"3","2"} adds "(2 file(s) are the same with
			// local)".
			if(Integer.parseInt(arrExMsgs[1])>0)
			{
				strFormatText="{0} file(s) restored({1} file(s) are the same with local).";
			}
			else
			{
				strFormatText="{0} file(s) restored.";
			}
			MessageFormat fm = new MessageFormat(strFormatText);
			// The String array is passed as MessageFormat's Object[] arguments, so {n} takes
			// element n.
			strMsg=fm.format(arrExMsgs);
			break;
		}
		case ID_COMMON_STORED_RESULT_INFO:
		{
			// {"5","2 MB","1"} yields "5 file(s) backed up(1 files are the same with server).Total
			// stored size is 2 MB."; a count of 0 drops the bracketed part.
			if(Integer.parseInt(arrExMsgs[2])>0)
			{
				strFormatText="{0} file(s) backed up({2} files are the same with server).Total stored size is {1}.";
			}
			else
			{
				strFormatText="{0} file(s) backed up.Total stored size is {1}.";
			}
			MessageFormat fm = new MessageFormat(strFormatText);
			strMsg=fm.format(arrExMsgs);
			break;
		}
		}
        return strMsg;
    }	
	
	//--------------------------------------------------------
	// 功能：获取日志文本的Size
	//--------------------------------------------------------
	public int getSize()
	{
		int iSize=0;
		// Fixed amounts of 128 and 64 are added before the encoded text.
		iSize+=128;
		iSize+=64;

		try
		{
			String strTest="\0";
			// Java's UTF-16 encoder writes a 2-byte byte-order mark before the data, so the lone
			// NUL yields 4 bytes; EXText "abc" yields 8, for a total of 192+4+8=204.
			byte[] szBufZERO=strTest.getBytes("UTF-16");	
			iSize+=szBufZERO.length;
			szBufZERO=EXText.getBytes("UTF-16");
			iSize+=szBufZERO.length;
		}
		catch(Exception e)
		{
			// 无法编码时按每字符2字节估算
			iSize+=2;
			// Counts 2 bytes per char plus 2 for a terminator, with no byte-order mark: "abc"
			// gives 192+2+8=202.
			iSize+=(EXText.length()+1)*2;
		}

		return iSize;
	}
	
	//--------------------------------------------------------
	// 功能：获取日志Category的说明
	//--------------------------------------------------------
	public String getCategoryName()
	{
		// Category is not read, so every record reports Application.
		String strName="Application";

		return strName;
	}

	//--------------------------------------------------------
		// 功能：获取日志类型的说明
		//--------------------------------------------------------
	public String getTypeName()
	{
		String strName;

		// Type is a short compared with int constants: 2 gives Error, 1 gives Warning, and 0 or
		// any other value gives Info.
		switch(Type)
		{
		case TYPE_ERROR:
			strName="Error";
			break;

		case TYPE_WARNING:
			strName="Warning";
			break;

		default:
			strName="Info";
		}

		return strName;
	}


}
