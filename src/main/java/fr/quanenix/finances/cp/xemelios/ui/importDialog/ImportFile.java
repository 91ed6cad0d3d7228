/*
 * Wraps a File with an import flag that starts true; two wrappers are equal when their Files are
 * equal.
 */
package fr.quanenix.finances.cp.xemelios.ui.importDialog;

import java.io.File;

public class ImportFile
{
    private boolean toBeImported = true;
    private File fichier = null;

    public ImportFile(File fic)
    {
        fichier = fic;
    }

    public boolean isFile()
    {
        return fichier.isFile();
    }

    public String getName()
    {
        return fichier.getName();
    }

    public String getPath()
    {
        return fichier.getPath();
    }

    public boolean isToBeImported()
    {
        return toBeImported;
    }

    public void setToBeImported(
        boolean toBeImported)
    {
        this.toBeImported = toBeImported;
    }

    public File getFile()
    {
        return fichier;
    }

    public void setFile(
        File fic)
    {
        fichier = fic;
    }

    /**
     * Construit le chemin d'importation 
     */
    public String getRelativePath()
    {
        String result = "";
        String pathSeparator = System.getProperty("file.separator");
        // isFile queries the filesystem, so a path that no longer exists takes the directory
        // branch.
        if (isFile()) {
            result = getName();
        }
        else {
            String path = getPath();
            // Keeps the text after the last separator, so /data/in gives in; a root path such as /
            // yields an empty string.
            result = path.substring(path.lastIndexOf(pathSeparator) + 1);
        }
        return result;
    }

    @Override
    public String toString()
    {
        return fichier.getName();
    }

    @Override
    public boolean equals(
        Object other)
    {
        boolean result = false;
        if (other instanceof ImportFile) {
            ImportFile otherFile = (ImportFile) other;
            result = getFile().equals(otherFile.getFile());
        }
        return result;
    }
}
