package app.gallery;

/**
 * One MediaStore image bucket (folder): its id and display name, shown as one picker tab.
 */
public class BucketItem {

    public String bucketId;
    public String bucketName;
}
